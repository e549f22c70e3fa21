package com.bravovik.mobilemouse.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds and starts the app's outgoing intents.
 */
public class IntentFactory {

    /**
     * Starts a mail app with a new mail to the given address.
     */
    public void startMailIntent(Activity activity, String mailAddress) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailAddress)));
    }
}
