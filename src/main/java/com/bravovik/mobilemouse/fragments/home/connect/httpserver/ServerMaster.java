package com.bravovik.mobilemouse.fragments.home.connect.httpserver;

import android.content.Context;

import com.bravovik.mobilemouse.utils.AppBank;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class ServerMaster {
    /**
     * This is our main class, which manage the server life behavior
     */

    //vars
    private WebServer server;

    public static final String MIME_PNG = "image/png";
    public static final String MIME_CSS = "text/css";
    public static final String MIME_DEFAULT_BINARY = "application/octet-stream";
    private final ServerTools serverTools;

    //the home context
    private final Context context;


    public ServerMaster(Context context) {
        this.context = context;
        server = new WebServer();

        serverTools = new ServerTools();
    }

    public void iniServer() {
        try {
            server.start();
            System.out.println("server is up!");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void killServer() {
        if (server != null)
            server.stop();
    }

    /**
     * Check if client log with hebrew
     * language setting
     *
     * @return true for hebrew
     */
    private boolean clientInHeb() {
        return AppBank.clientLang.equals(AppBank.HEB);
    }

    /**
     * Build the asset path of a requested resource inside the current index dir
     *
     * @param uri the requested uri
     * @return the asset path
     * @throws IOException if the uri leaves the current index dir
     */
    private String getAssetPath(String uri) throws IOException {
        for (String segment : uri.split("[/\\\\]")) {
            if (segment.equals(".."))
                throw new FileNotFoundException(uri);
        }
        return serverTools.getCurrentIndexPath() + uri;
    }

    /**
     * Server
     */
    private class WebServer extends NanoHTTPD {

        /**
         * The main server constructor, listening on port 8080
         */
        public WebServer() {
            super(8080);
        }

        @Override
        public Response serve(IHTTPSession session) {
            Response response;
            // each request runs on its own thread, so each one reads its own stream
            InputStream is;

            if (firstLogin(session)) {//login request
                String answer = "";
                //get html and set string
                try {
                    is = context.getAssets().open(serverTools.getHomeHtmlString());
                    InputStreamReader index = new InputStreamReader(is);
                    BufferedReader reader = new BufferedReader(index);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        answer += line;
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //get computer ip
                getComputerIp(session.getHeaders());

                response = new Response(Response.Status.OK, MIME_HTML, answer);

            } else if (userTryLogin(session)) {//try to login

                //check if the login is successful
                if (userAuthenticated(session.getQueryParameterString())) {//login success
                    String answer = "";
                    //get html and set string
                    try {
                        is = context.getAssets().open(serverTools.getHtmlDownloadString());

                        InputStreamReader index = new InputStreamReader(is);
                        BufferedReader reader = new BufferedReader(index);
                        String line;
                        while ((line = reader.readLine()) != null) {
                            answer += line;
                        }
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    response = new Response(Response.Status.OK, MIME_HTML, answer);

                } else { //login failed
                    String answer = "";
                    //get html and set string
                    try {
                        is = context.getAssets().open(serverTools.getLogFailedHtmlString());

                        InputStreamReader index = new InputStreamReader(is);
                        BufferedReader reader = new BufferedReader(index);
                        String line;
                        while ((line = reader.readLine()) != null) {
                            answer += line;
                        }
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    response = new Response(Response.Status.OK, MIME_HTML, answer);
                }


            } else if (session.getUri().contains(".css")) {
                try {
                    is = context.getAssets().open(getAssetPath(session.getUri()));
                    response = new Response(Response.Status.OK, MIME_CSS, is);
                } catch (IOException e) {
                    e.printStackTrace();
                    response = null;
                }

            } else if (session.getUri().contains(".png")) {
                try {
                    is = context.getAssets().open(getAssetPath(session.getUri()));
                    response = new Response(Response.Status.OK, MIME_PNG, is);
                } catch (IOException e) {
                    e.printStackTrace();
                    response = null;
                }


            } else if (session.getUri().contains(".ttf")) {
                try {
                    is = context.getAssets().open(getAssetPath(session.getUri()));
                    response = new Response(Response.Status.OK, MIME_DEFAULT_BINARY, is);
                } catch (IOException e) {
                    e.printStackTrace();
                    response = null;
                }

            } else {
                System.out.println("weird error");
                response = null;
            }

            return response;
        }

        /**
         * Check if user is trying to login
         *
         * @param session the session
         * @return true if so, false otherwise
         */
        private boolean userTryLogin(IHTTPSession session) {
            return session.getUri().equals("/login_attempt");
        }

    }


    /**
     * Check if user credentials are valid
     *
     * @param query the querys
     * @return true for authentic
     */
    private boolean userAuthenticated(String query) {
        boolean authenticated = false;
        // a missing query, or one without the username before the first "&", fails the login
        // instead of breaking the parse below
        if (query != null && query.length() != 0 && query.indexOf("username=") + 9 <= query.indexOf("&")) {
            String username = query.substring(query.indexOf("username=") + 9, query.indexOf("&"));
            String password = query.substring(query.indexOf("password=") + 9);
            if (username.equals(AppBank.randomUsername) && password.equals(AppBank.randomPassword)) {
                authenticated = true;
            }
        }
        return authenticated;
    }

    /**
     * Check if user failed login
     *
     * @param uri uri
     * @return always false
     */
    private boolean userLoginFailed(String uri) {
        return false;
    }

    /**
     * Check if user is trying to request the client file
     *
     * @param session the server session
     * @return true if so; false otherwise
     */
    private boolean fileDownloadRequest(NanoHTTPD.IHTTPSession session) {
        return session.getUri().equals("/ear_install");
    }

    /**
     * Check if user opened the home page
     *
     * @param session session
     * @return true if the root page was requested
     */
    private boolean firstLogin(NanoHTTPD.IHTTPSession session) {
        return session.getUri().equals("/");
    }

    /**
     * Get IP of computer who's using the app to control
     *
     * @param headers Browser's headers
     */
    private void getComputerIp(Map<String, String> headers) {
        String computerIp = headers.get("remote-addr");
        if (computerIp != null && !computerIp.equals(""))
            AppBank.computerIp = computerIp;
        else
            AppBank.computerIp = headers.get("http-client-ip");
    }
}
