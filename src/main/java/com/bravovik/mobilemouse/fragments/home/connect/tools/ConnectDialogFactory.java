package com.bravovik.mobilemouse.fragments.home.connect.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovik.mobilemouse.R;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Enumeration;

// creates the ip and error dialogs
public class ConnectDialogFactory {

    /**
     * Both dialogs are built once in the constructor and only shown afterwards.
     */
    private Dialog ipDialog;
    private Dialog errorDialog;

    public ConnectDialogFactory(Activity activity){

        setIpDialog(activity);
        // Must follow setIpDialog, since it looks up ip_TV inside ipDialog.
        setIpDialogTV(activity);

        setErrorDialog(activity);
    }

    // create the ip dialog and the textview
    private void setIpDialog(Activity activity) {

        ipDialog = new Dialog(activity, R.style.DialogWindow);
        ipDialog.setContentView(R.layout.fragment_connect_dialog_url);
        if (ipDialog.getWindow() != null) ipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // makes bg undimmed
        ipDialog.setCanceledOnTouchOutside(true);
    }

    // creates the error dialog
    private Dialog setErrorDialog(Activity activity) {

        errorDialog = new Dialog(activity, R.style.DialogWindow);
        errorDialog.setContentView(R.layout.fragment_connect_dialog_error);
        if (errorDialog.getWindow() != null) errorDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // makes bg undimmed
        errorDialog.setCanceledOnTouchOutside(true);

        return errorDialog;
    }

    // set the ip into the text view
    public void setIpDialogTV(Activity activity) {

        TextView ipTV = (TextView) ipDialog.findViewById(R.id.ip_TV);

        // get the device ip
        String ipString = getIpMethod1(activity);
        // Each later method runs only when the earlier ones returned null; method 1's result is
        // not passed through isIpLegal.
        if (ipString == null) ipString = getIpMethod2(activity);
        if (ipString == null) ipString = getIpMethod3(activity);

        // if no IP detected, alert the user
        if (ipString == null || ipString.equals("")) ipString = activity.getResources().getString(R.string.ip_error);

        // insert the ip to the text
        else if (!ipString.endsWith("8080")) ipString = ipString + ":8080";
        String phoneAddressText = activity.getResources().getString(R.string.ip_dialog_string, ipString);

        // color the url
        Spannable wordsToSpan = new SpannableString(phoneAddressText);
        wordsToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)),phoneAddressText.length()-ipString.length(), phoneAddressText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // insert the text to the display ip TV
        ipTV.setText(wordsToSpan);
    }

    // IP detector method 3: scan the network interfaces
    private String getIpMethod3(Activity activity) {

        String ip = null;
        try {
            // Every non-loopback address is checked in turn; the first that passes isIpLegal is
            // returned, and null when none does.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) { // screen out the local host
                        ip = inetAddress.getHostAddress();
                        Log.i("ContentValues", "***** IP="+ ip);
                        if (isIpLegal(ip)) return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException is logged and the method returns null.
            Log.e("ContentValues", ex.toString());
        }
        return null;
    }

    // IP detector method 2: format the wifi connection ip
    private String getIpMethod2(Activity activity) {

        WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Unlike method 1, the int is passed to the formatter without reordering the bytes.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // check if the ip is valid
        if (!isIpLegal(ip)) ip = null;
        return ip;
    }

    private boolean isIpLegal(String ip) {
        return ip != null && (ip.startsWith("192") || ip.startsWith("172") || ip.startsWith("10.0"));
    }

    // IP detector method 1: convert the wifi connection ip bytes
    private String getIpMethod1(Activity activity) {

        // retrieve the WifiManager from the context
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        // Convert little-endian to big-endianif needed
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
            ipAddress = Integer.reverseBytes(ipAddress);

        // get the bytes of the address and get an IP address
        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();
        String ipAddressString = null;
        try {
            // A byte array whose length is neither 4 nor 16 throws here, and the method returns
            // null. A zero address (no Wi-Fi) gives a single byte.
            ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            Log.e("WIFIIP", "Unable to get host address.");
        }
        return ipAddressString;
    }

    // SHOW DIALOGS
    public void showIpDialog(){
        ipDialog.show();
    }
    public void showErrorDialog(){
        errorDialog.show();
    }
}
