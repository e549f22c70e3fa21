package com.bravovik.mobilemouse.fragments.home.connect.httpserver;

import com.bravovik.mobilemouse.utils.AppBank;

public class ServerTools {

    //vars
    private String currentIndexPath;


    /**
     * Help getting the first Html string
     *
     * @return String
     */
    public String getHomeHtmlString() {
        String chosenIndex;
        if (AppBank.clientLang.equals(AppBank.HEB))
            chosenIndex = AppBank.INDEX_WELCOME_HTML_HEB;
        else
            chosenIndex = AppBank.INDEX_WELCOME_HTML_ENG;
        currentIndexPath = getIndexPath(chosenIndex);
        System.out.println("current index path: "+ currentIndexPath);
        return chosenIndex;
    }


    /**
     * Help getting the html string for when the login info was wrong
     *
     * @return String
     */
    public String getLogFailedHtmlString() {
        String chosenIndex;
        if (AppBank.clientLang.equals(AppBank.HEB))
            chosenIndex = AppBank.INDEX_LOGIN_FAILED_HTML_HEB;
        else
            chosenIndex = AppBank.INDEX_LOGIN_FAILED_HTML_ENG;
        currentIndexPath = getIndexPath(chosenIndex);
        System.out.println("current index path: "+ currentIndexPath);

        return chosenIndex;
    }

    /**
     * Help getting the html string for when the
     * download page should take place
     *
     * @return String
     */
    public String getHtmlDownloadString() {
        String chosenIndex;
        if (AppBank.clientLang.equals(AppBank.HEB))
            chosenIndex = AppBank.INDEX_DOWNLOAD_HTML_HEB;
        else
            chosenIndex = AppBank.INDEX_DOWNLOAD_HTML_ENG;
        currentIndexPath = getIndexPath(chosenIndex);
        System.out.println("current index path: "+ currentIndexPath);
        return chosenIndex;
    }

    /**
     * Get the index dir path
     *
     * @return The index dir path
     */
    private String getIndexPath(String htmlPath) {
        return htmlPath.substring(0, htmlPath.lastIndexOf("/"));
    }

    /**
     * get the current index path for the webserver
     *
     * @return the current index path for the webserver
     */
    public String getCurrentIndexPath() {
        return currentIndexPath;
    }
}
