/*
 * Persists the computer's IP address and a launch counter in a private SharedPreferences file,
 * mirroring them into AppBank's static fields. saveComputerIP stores AppBank.computerIp and resets
 * the counter to 0, loadFavoritesPrefs reads both back and bumps the stored counter, and
 * clearPrefs blanks the IP.
 */
package com.bravovik.mobilemouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHandler {


    private static final String PREFS_FILE = "shared_prefs";
    private static final String KEY_IP = "ip";
    private static final String KEY_RUN_TIME = "run_time";

    public void saveComputerIP(Context context) {
        // apply() writes asynchronously.
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(KEY_IP, AppBank.computerIp);
        prefsEditor.putInt(KEY_RUN_TIME, 0);
        prefsEditor.apply();
    }

    // returns if the load was successful
    public boolean loadFavoritesPrefs(Context context) {
        boolean flag = false;
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String ip = settings.getString(KEY_IP, "");
        int runTime = settings.getInt(KEY_RUN_TIME, 0);
        System.out.println("run time time: " + runTime);
        // An empty string, also the default when no IP is stored, counts as not saved: AppBank is
        // left untouched and false is returned.
        if (!ip.equals(""))  {
            System.out.println("found computer ip! :" + ip + ". run time: " + runTime);
            AppBank.computerIp = ip;
            AppBank.runTime = runTime;
            // Must follow the assignment to AppBank.runTime: for a stored 3, AppBank.runTime
            // becomes 3 and the file gets 4.
            addRunTime(context);
            flag = true;

        }
        else{
            System.out.println("prefs not exist");
        }

        return flag;
    }

    public void clearPrefs(Context context) {
        // Leaves the counter unchanged; a later load sees the empty IP and returns false.
        AppBank.computerIp = "";
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(KEY_IP, "");
        prefsEditor.apply();
        System.out.println("prefs deleted!");

    }

    private void addRunTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(KEY_RUN_TIME, AppBank.runTime + 1);
        prefsEditor.apply();
    }

}
