/*
 * Reports whether the active network uses a Wi-Fi, cellular or Ethernet transport, and returns
 * false whenever no capabilities are available or a call throws.
 */
package com.heytap.usercenter.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.platform.usercenter.basic.annotation.Keep;

import logging.Logger2;

@Keep
public class NoNetworkUtil {

    public static final String TAG = "NoNetworkUtil";

    public static boolean isConnectNet(final Context context) {
        boolean net = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network net2 = connectivityManager.getActiveNetwork();
            NetworkCapabilities cap = connectivityManager.getNetworkCapabilities(net2);
            // Capabilities are null when there is no active network to query, and the result then
            // stays false.
            if (cap != null) {
                boolean isNet = cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || cap.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR) || cap.hasTransport(
                        NetworkCapabilities.TRANSPORT_ETHERNET);
                net = isNet;
            }
        } catch (Exception e) {
            // Any exception, such as one from a null context, is only logged, so callers get false
            // instead of an exception.
            Logger2.error(String.valueOf(e));
        }
        return net;
    }

}
