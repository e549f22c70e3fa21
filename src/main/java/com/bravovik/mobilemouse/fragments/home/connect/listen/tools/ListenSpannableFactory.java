package com.bravovik.mobilemouse.fragments.home.connect.listen.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bravovik.mobilemouse.R;

public class ListenSpannableFactory {

    private final Activity activity;
    private ListenDialogFactory dialogFactory;

    public ListenSpannableFactory(Activity activity){
        this.activity = activity;
    }

    // configure the TV
    public void configureTV(TextView ssTV){

        // get the spannable strings and set them
        SpannableString ss = getSpannableStringSS();
        configureTV(ssTV,ss);
    }

    // set the text view + click event
    private void configureTV(TextView ssTV, SpannableString ss) {

        ssTV.setText(ss);
        ssTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent highlight hides the tap flash on the link.
        ssTV.setHighlightColor(Color.TRANSPARENT);
        ssTV.setLinkTextColor(ContextCompat.getColor(activity, android.R.color.holo_red_light));
    }

    // get the SS string
    private SpannableString getSpannableStringSS() {

        // get the string
        String earTxt = activity.getResources().getString(R.string.fragment_listen_paragraph_2);

        // retrieve the click location (denoted as $) and the clicked words
        int clickLocationStart = earTxt.indexOf("$");

        // remove the $ sign
        earTxt = earTxt.replace("$", "");

        // get the spannable string and set the click-able span on the clicked words
        SpannableString ss = new SpannableString(earTxt);
        // The resource must hold a $; without one the start is -1 and setSpan rejects it. The link
        // runs from the $ to the end, e.g. "Why$ ear" becomes "Why ear" with the span over 3..7.
        ss.setSpan(onQuestionMarkClicked(), clickLocationStart, earTxt.length(),  Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // add the question mark
        Bitmap questionMark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.exp_question);

        // The image covers the text's last character, so the resource must end with a placeholder
        // character.
        ss.setSpan(new ImageSpan(activity, questionMark),ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    // When clicking on the question mark, a dialog appears
    private ClickableSpan onQuestionMarkClicked() {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                // setDialogFactory must have been called before the first tap, or dialogFactory is
                // null here.
                dialogFactory.showEarDialog();
            }
        };
    }

    public void setDialogFactory(ListenDialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
    }
}
