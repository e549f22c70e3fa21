package com.bravovik.mobilemouse.fragments.home.connect.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bravovik.mobilemouse.R;

/**
 * Builds the clickable paragraphs of the connect screen: one opens the IP dialog, the other shows
 * freshly generated credentials.
 */
public class ConnectSpannableFactory {

    private final Activity activity;
    private ConnectDialogFactory connectDialogFactory;

    public ConnectSpannableFactory(Activity activity){
        this.activity = activity;
    }

    public void setParagraph2TV(TextView paragraph2TV) {
        // get the spannable strings and set them
        SpannableString ss = getPhoneUrlSS();
        setPhoneUrlTV(paragraph2TV,ss);
    }

    // get the spannable strings
    private SpannableString getPhoneUrlSS() {

        // get the string
        String phoneAddressText = activity.getResources().getString(R.string.fragment_connect_paragraph_2);

        // retrieve the click location (denoted as $) and the clicked words
        int clickLocationStart = phoneAddressText.indexOf("$");

        // remove the $ sign
        phoneAddressText = phoneAddressText.replace("$", "");

        // get the spannable string and set the click-able span on the clicked words
        SpannableString ss = new SpannableString(phoneAddressText);
        // Same rule as the listen screen: the resource needs a $, and the link runs from it to the
        // end of the text.
        ss.setSpan(onUrlClicked(), clickLocationStart, phoneAddressText.length(),  Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // add the question mark
        Bitmap questionMark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.exp_question);

        // The question mark image covers the last character of the text.
        ss.setSpan(new ImageSpan(activity, questionMark),ss.length()-1, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    // When clicking on the question mark, the ip dialog appears
    private ClickableSpan onUrlClicked() {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // setDialogFactory must have been called before the first tap.
                connectDialogFactory.showIpDialog();
            }
        };
    }

    // set the text view + click event
    private void setPhoneUrlTV(TextView paragraph2TV, SpannableString ss) {

        paragraph2TV.setText(ss);
        paragraph2TV.setMovementMethod(LinkMovementMethod.getInstance());
        paragraph2TV.setHighlightColor(Color.TRANSPARENT);
        paragraph2TV.setLinkTextColor(Color.BLACK);
    }

    public void setDialogFactory(ConnectDialogFactory connectDialogFactory) {
        this.connectDialogFactory = connectDialogFactory;
    }

    public void setParagraph3TV(TextView paragraph3TV) {

        // get the spannable strings and set them
        SpannableString ss = getPhoneParamsSS(paragraph3TV);
        setParamsTV(paragraph3TV,ss);
    }

    // get the SS of the connection params (username and password)
    private SpannableString getPhoneParamsSS(TextView paragraph3TV) {

        // generate the random username and password
        RandomParamsGenerator randomParamsGenerator = new RandomParamsGenerator();
        // Every call makes new values and also overwrites them in AppBank.
        String randomUsername = randomParamsGenerator.generateRandomUsername();
        String randomPassword = randomParamsGenerator.generateRandomPassword();

        // get the string
        String paragraph3Text = activity.getResources().getString(R.string.fragment_connect_paragraph_3, randomUsername, randomPassword);

        // retrieve the click locations (username denoted as $, password as #) and the length of them
        int usernameStart = paragraph3Text.indexOf("$");
        int usernameLength = randomUsername.length();
        paragraph3Text = paragraph3Text.replace("$", "");
        int passwordStart = paragraph3Text.indexOf("#");
        int passwordLength = randomPassword.length();
        paragraph3Text = paragraph3Text.replace("#", "");

        // create and get the spannable string
        SpannableString ss = new SpannableString(paragraph3Text);

        // add the click event to the username
        ss.setSpan(onParamsClicked(paragraph3TV), usernameStart, (usernameStart+usernameLength), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // and the password
        ss.setSpan(onParamsClicked(paragraph3TV), passwordStart, (passwordStart+passwordLength), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // click event, when tapping on the params (username and password)
    private ClickableSpan onParamsClicked(final TextView paragraph3TV) {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Rebuilds the whole paragraph with a new username and password, replacing the
                // ones stored in AppBank.
                setParagraph3TV(paragraph3TV);
            }
        };
    }

    // set the text view + click event
    private void setParamsTV(TextView paragraph3TV, SpannableString ss) {

        paragraph3TV.setText(ss);
        paragraph3TV.setMovementMethod(LinkMovementMethod.getInstance());
        // No link colour is set here, so the TextView's default link colour applies.
        paragraph3TV.setHighlightColor(Color.TRANSPARENT);
    }
}
