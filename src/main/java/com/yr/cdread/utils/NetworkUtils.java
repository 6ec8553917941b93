/*
 * Reports whether the device has a mobile or Wi-Fi link by asking the system ConnectivityManager
 * about each network type. A network that is still connecting counts as available.
 */
package com.yr.cdread.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {

        // A null context yields false before any system service is looked up.
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Mobile is checked before Wi-Fi, so either one connected or connecting gives true. A
            // missing network type comes back null and falls through to the next check.
            NetworkInfo gprs = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (gprs != null && gprs.isConnectedOrConnecting()) {
                return true;
            } else if (wifi != null && wifi.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {

        if (context == null) {
            return true;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && wifi.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        }
    }

}
