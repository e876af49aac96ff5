/*
 * Tracks connectivity for the app. init looks up ConnectivityManager and registers one shared
 * callback for the default network, whose onAvailable and onLost pass on to every registered
 * OnNetWorkStateChanged listener. Listeners are added and removed under a lock on the list, and
 * the callback holds the same lock while notifying. destroy clears the listeners, unregisters the
 * callback and drops both references, so a later init starts with a fresh callback.
 * isNetworkAvailable uses none of this state and queries the active network each time.
 */
package com.heytap.smarthome.iot.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {
    public static final String S_DEBUG_serverURL = "http://test-api.example";
    public static final String S_RELEASE_serverURL = "https://api.example";
    /**
     * Not final, so any caller can change it for the whole process.
     */
    public static       String URL_VERSION         = "/v1/c2s/";
    public static final int NETWORK_NONE = -1;//网络不通
    public static final int NETWORK_MOBILE = 0;//移动网络
    public static final int NETWORK_WIFI = 1;//无线网络
    public static final int NETWORK_AVAILABLE = 2;//网络畅通

    /**
     * Set by init and cleared by destroy; isNetworkAvailable does its own local lookup instead.
     */
    private static ConnectivityManager mConnectivityManager;

    /**
     * Guarded by synchronizing on the list itself in every add, remove, clear and notify. The same
     * listener added twice is notified twice, and each remove drops one copy.
     */
    private final static List<OnNetWorkStateChanged> lists = new ArrayList<>();

    private static final String TAG = "NetworkUtil";

    public static void addNetWorkStateChangedListener(OnNetWorkStateChanged listener) {
        synchronized (lists) {
            lists.add(listener);
        }
    }

    public static void destroy() {
        synchronized (lists) {
            if (lists != null) {
                lists.clear();
            }
        }
        if (mConnectivityManager != null) {
            // Must run before sNetworkCallback is nulled below, because afterwards
            // getNetworkCallback would hand back a new callback that was never registered.
            mConnectivityManager.unregisterNetworkCallback(getNetworkCallback());
        }
        mConnectivityManager = null;
        sNetworkCallback = null;
    }

    private static ConnectivityManager.NetworkCallback sNetworkCallback;

    /**
     * Double-checked lazy creation, locked on BroadcastReceiver.class, keeps one callback per
     * process until destroy. Because it is built in a static method, the anonymous class holds no
     * outer instance.
     */
    public static ConnectivityManager.NetworkCallback getNetworkCallback() {
        //这个注意内存泄漏
        if (sNetworkCallback == null) {
            synchronized (BroadcastReceiver.class) {
                if (sNetworkCallback == null) {
                    sNetworkCallback = new ConnectivityManager.NetworkCallback() {

                        @Override
                        public void onAvailable(@NonNull Network network) {
                            super.onAvailable(network);
                            IotLogUtil.d(TAG, "NetworkCallback onAvailable");
                            // Listeners run on the callback's thread while the list lock is held,
                            // so a slow listener delays add and remove calls from other threads.
                            synchronized (lists) {
                                for (OnNetWorkStateChanged listener : lists) {
                                    listener.onAvailable();
                                }
                            }
                        }

                        @Override
                        public void onLost(@NonNull Network network) {
                            super.onLost(network);
                            IotLogUtil.d(TAG, "NetworkCallback onLost");
                            synchronized (lists) {
                                for (OnNetWorkStateChanged listener : lists) {
                                    listener.onUnAvailable();
                                }
                            }
                        }
                    };
                }
            }
        }
        return sNetworkCallback;
    }

    public static void init() {
        try {
            // If the app context is missing, the manager keeps its previous value, possibly null,
            // and the failing registration below is only logged.
            mConnectivityManager = (ConnectivityManager) AppUtil.getAppContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.d(TAG, "CustomContextNullException");
        }
        try {
            // Registering for the default network means onAvailable and onLost follow changes of
            // the system default network only, not of every network.
            mConnectivityManager.registerDefaultNetworkCallback(getNetworkCallback());
        } catch (Exception e) {
            IotLogUtil.d(TAG, "init error=" + e);
        }

    }

    /**
     * 测试网络是否能用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager mConnectivityManager;
        try {
            mConnectivityManager = (ConnectivityManager) AppUtil.getAppContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.d(TAG, "CustomContextNullException");
            // Without a context the method answers true, treating the network as usable.
            return true;
        }
        NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(mConnectivityManager.getActiveNetwork());
        // No active network means no capabilities, so the method returns false.
        if (networkCapabilities == null) {
            return false;
        }
        // Only Wi-Fi, cellular or Ethernet transports count; a network offering none of these,
        // such as Bluetooth only, gives false.
        boolean netValidated = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        netValidated |= networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        netValidated |= networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        return netValidated;
    }

    public static void removeNetWorkStateChangedListener(OnNetWorkStateChanged listener) {
        synchronized (lists) {
            lists.remove(listener);
        }
    }

    /**
     * Implemented by callers to hear default-network changes; onUnAvailable is called from the
     * callback's onLost.
     */
    public interface OnNetWorkStateChanged {

        public void onAvailable();

        public void onUnAvailable();
    }


}
