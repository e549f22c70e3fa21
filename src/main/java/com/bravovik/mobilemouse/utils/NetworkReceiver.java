/*
 * Shows a no-internet dialog that cannot be dismissed by back press or outside touch when a
 * broadcast arrives while the device reports no connection. onReceive calls networkDialogMaker,
 * which checks NetworkUtil's status and, if not connected, builds the dialog through the static
 * makeDialog with networkDialogCallBack. Choosing retry clears the flag and checks again, so the
 * dialog keeps reappearing until connectivity returns, while choosing exit ends the process. A
 * static flag shared by all instances keeps a second dialog from stacking while one is open.
 */
package com.bravovik.mobilemouse.utils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravovik.mobilemouse.R;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * The context given at construction, not the one passed to onReceive, is used for strings and
     * the dialog; if it is null no dialog is shown.
     */
    private Context context;
    /**
     * Static, so it is shared across receiver instances; it is set before the dialog is shown and
     * cleared only by the callback.
     */
    private static boolean showingNetworkDialog = false;
    private Dialog gpsDialog;

    public NetworkReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Its return value is not used; networkDialogMaker queries the status itself.
        NetworkUtil.getConnectivityStatusString(context);
        networkDialogMaker();
    }

    private void networkDialogMaker() {
        if (!showingNetworkDialog) {
            if (context != null) {
                int netStatus = NetworkUtil.getConnectivityStatus(context);
                if (netStatus == NetworkUtil.TYPE_NOT_CONNECTED) {
                    String title = context.getString(R.string.no_internet_dialog_title);
                    String content = context.getString(R.string.no_internet_dialog_content);
                    String yes = context.getString(R.string.retry);
                    String no = context.getString(R.string.exit_app);
                    showingNetworkDialog = true;
                    NetworkReceiver.makeDialog(context, title, content, yes, no, networkDialogCallBack, 0, true);
                }
            }
        }
    }


    public interface DialogCallBack {
        void onDialogSelection(boolean eventFlag, int requestCode);
    }

    /**
     * Retry (true) resets the flag and reruns the check, which shows a new dialog if still
     * disconnected; exit (false) calls System.exit(0).
     */
    private DialogCallBack networkDialogCallBack = new DialogCallBack() {
        @Override
        public void onDialogSelection(boolean eventFlag, int requestCode) {
            if (eventFlag == true)  {
                showingNetworkDialog = false;
                networkDialogMaker();
            }
            else {
                showingNetworkDialog = false;
                System.exit(0);
            }
        }
    };


    /**
     * With forceClose true the dialog ignores back presses and outside touches, so only its two
     * buttons close it; each button reports its choice and requestCode to the callback before
     * dismissing.
     */
    public static Dialog makeDialog(final Context context, String title, String content, final String btnYesTxt, final String btnNoTxt,
                                    final DialogCallBack dialogCallBack, final int requestCode, boolean forceClose) {

        final Dialog dialog = new Dialog(context);
        if (forceClose == true) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.wifi_box);
        Button yesTv = (Button) dialog.findViewById(R.id.dialog_yes_btn);
        Button noTv = (Button) dialog.findViewById(R.id.dialog_no_btn);
        TextView contentTv = (TextView) dialog.findViewById(R.id.dialog_content);
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_title);
        yesTv.setText(btnYesTxt);
        noTv.setText(btnNoTxt);
        contentTv.setText(content);
        titleTv.setText(title);

        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // return this click event to the class that called this dialog
                dialogCallBack.onDialogSelection(true, requestCode);
                dialog.dismiss();
            }
        });

        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCallBack.onDialogSelection(false, requestCode);
                dialog.dismiss();
            }
        });

        dialog.show();

        return dialog;
    }

}
