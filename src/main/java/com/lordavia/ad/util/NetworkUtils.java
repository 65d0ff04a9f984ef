/*
 * Reports whether an active network is connected or connecting, from either a Context or a
 * ConnectivityManager.
 */
package com.lordavia.ad.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(ConnectivityManager connectivityManager) {

        // A missing connectivity service counts as no network.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null info) also gives false.
        return activeInfo != null && activeInfo.isConnectedOrConnecting();
    }
}
