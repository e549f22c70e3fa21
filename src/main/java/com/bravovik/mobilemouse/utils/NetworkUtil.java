/*
 * Reads the active network from ConnectivityManager and turns it into either a type code or a
 * short status text, with its own sentinel for having no active network.
 */
package com.bravovik.mobilemouse.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the device's connectivity.
 */
public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = -1;

    /**
     * @return the active network's ConnectivityManager type, or TYPE_NOT_CONNECTED when there is
     * no active network
     */
    public static int getConnectivityStatus(Context context) {
        // The system service is cast without a check, so the context must be able to hand out the
        // connectivity service.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork == null ? TYPE_NOT_CONNECTED : activeNetwork.getType();
    }

    /**
     * Tests Wi-Fi first, then the sentinel, so every other connected type, whatever it is, is
     * reported with the mobile-data text.
     */
    public static String getConnectivityStatusString(Context context) {
        int status = getConnectivityStatus(context);
        if (status == ConnectivityManager.TYPE_WIFI)
            return "Wifi enabled";
        if (status == TYPE_NOT_CONNECTED)
            return "Not connected to Internet";
        return "Mobile data enabled";
    }
}
