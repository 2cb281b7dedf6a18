/*
 * Maps the active network to one of three fixed strings: Wi-Fi, mobile data, or no connection.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the network the device is connected through, in the words NetworkChangeReceiver shows and
 * compares.
 */
public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network, a network that is not connected, or a connected type other than Wi-Fi
        // or mobile all lead to "Not connected to Internet".
        if (network != null && network.isConnected()) {
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                return "Wifi enabled";
            }
            if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "Mobile data enabled";
            }
        }
        return "Not connected to Internet";
    }
}
