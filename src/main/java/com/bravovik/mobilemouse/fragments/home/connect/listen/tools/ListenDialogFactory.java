/*
 * Builds one dialog for the given activity, with an undimmed background, that closes on a touch
 * outside it; when the client language is HEB, Picasso loads a different image into it. The
 * constructor creates the dialog before changing its image, and callers then show it, or hide and
 * dismiss it.
 */
package com.bravovik.mobilemouse.fragments.home.connect.listen.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravovik.mobilemouse.R;
import com.bravovik.mobilemouse.utils.AppBank;
import com.squareup.picasso.Picasso;

// creates the ear explanation dialog
public class ListenDialogFactory {

    private Dialog earDialog;

    public ListenDialogFactory(Activity activity){

        // Must run before setEarSS, which looks up a view inside earDialog and would find the
        // field still null.
        setEarDialog(activity);
        setEarSS(activity);
    }

    private void setEarSS(Activity activity) {

        // For any other language, the image set by the layout stays.
        if (AppBank.clientLang.equals(AppBank.HEB)){
            ImageView earSSIV = (ImageView) earDialog.findViewById(R.id.ear_ss_IV);
            Picasso.with(activity).load(R.drawable.ss_listening_heb).into(earSSIV);
        }
    }

    private void setEarDialog(Activity activity) {

        earDialog = new Dialog(activity, R.style.DialogWindow);
        earDialog.setContentView(R.layout.fragment_listen_dialog_ear);
        if (earDialog.getWindow() != null) earDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // makes bg undimmed
        earDialog.setCanceledOnTouchOutside(true);
    }

    public void showEarDialog(){
        earDialog.show();
    }

    public void hideEarDialog(){
        earDialog.hide();
        earDialog.dismiss();
    }
}
