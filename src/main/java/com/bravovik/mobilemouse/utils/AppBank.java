/*
 * Holds app-wide constants (fragment tags, asset paths for English and Hebrew HTML pages, a font
 * asset path) plus mutable static fields shared across the app. SharedPreferencesHandler reads and
 * writes computerIp and runTime here, so these statics serve as the in-memory copy of the saved
 * preferences.
 */
package com.bravovik.mobilemouse.utils;

public class AppBank {

    public static final String HEB = "iw";
    public static final String LTR = "LTR";
    public static final String KEY_FRAG_NUM = "frag num";
    public static final String FRAGMENT_HOME_TAG = "home_fragment";
    public static final String FRAGMENT_CONNECT_TAG = "connect_fragment";
    public static final String FRAGMENT_ABOUT_TAG = "about_fragment";
    public static final String FRAGMENT_INTERACTION_TAG = "interaction_fragment";
    public static final String FRAGMENT_LISTEN_TAG = "listen_fragment";
    public static final String INDEX_WELCOME_HTML_ENG = "html/login_screen/eng/index_welcome_eng.html";
    public static final String INDEX_LOGIN_FAILED_HTML_ENG = "html/login_failed_screen/eng/index_welcome_eng_error.html";
    public static final String INDEX_DOWNLOAD_HTML_ENG = "html/download_client/eng/index_download_eng.html";
    public static final String INDEX_WELCOME_HTML_HEB = "html/login_screen/heb/index_welcome_heb.html";
    public static final String INDEX_LOGIN_FAILED_HTML_HEB = "html/login_failed_screen/heb/index_welcome_heb_error.html";
    public static final String INDEX_DOWNLOAD_HTML_HEB = "html/download_client/heb/index_download_heb.html";
    public static final int AD_RUN_TIME_STARTS = 5;
    public static final String FONT_VARELA_RESOURCE_NAME = "fonts/calibri.ttf";

    public static String clientLang = "";
    public static int computerPort = 9997;
    /**
     * Null until loadFavoritesPrefs finds a saved address; clearPrefs sets it to the empty string,
     * and saveComputerIP persists whatever it holds at call time.
     */
    public static String computerIp;
    public static String randomUsername;
    public static String randomPassword;
    public static int runTime;
}
