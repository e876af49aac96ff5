/*
 * Receives the five Wi-Fi Direct broadcasts listed in buildIntentFilter. Each intent with an
 * action first goes to every P2pChangeCallback in the name-keyed map. It is then dispatched by
 * action to the single P2pStateListener given at construction. The listener gets on/off state, the
 * peer list, the connection info and group, this device's details, and the discovery state. The
 * group client count is computed only for logging. An exception anywhere stops further handling of
 * that intent and is printed.
 */
package com.heytap.accessory.fastpaircore.wifip2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import w6.P2pChangeCallback;
import w6.P2pStateListener;
import util.AddressFormatter;
import z4.DebugLog;

public class P2pBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = P2pBroadcastReceiver.class.getSimpleName();

    private P2pStateListener listener;
    /**
     * A ConcurrentHashMap lets callbacks be added or removed from other threads while onReceive
     * iterates, without a ConcurrentModificationException.
     */
    private Map<String, P2pChangeCallback> listeners = new ConcurrentHashMap<>();

    public P2pBroadcastReceiver(P2pStateListener l) {
        listener = l;
    }

    public static IntentFilter buildIntentFilter() {
        IntentFilter result = new IntentFilter();
        result.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        result.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        result.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        result.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        result.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);

        return result;
    }

    /**
     * Counts the peers on the other side of the link. When disconnected or without info the result
     * is 0; as group owner it is the size of the group's client list, for example 3 clients give
     * 3; as a client it is 1.
     */
    private int getClientCount(boolean isConnected, WifiP2pInfo wifiP2pInfo, WifiP2pGroup wifiP2pGroup) {
        if (!isConnected) {
            return 0;
        }
        if (wifiP2pInfo == null) {
            return 0;
        }
        if (wifiP2pInfo.isGroupOwner) {
            if (wifiP2pGroup == null) {
                return 0;
            }
            Collection<WifiP2pDevice> group = wifiP2pGroup.getClientList();
            if (group == null) {
                return 0;
            }
            return group.size();
        }
        // A connected non-owner has exactly one peer, the group owner.
        return 1;
    }

    public void removeListener(String className) {
        DebugLog.debug(TAG, className + " removeListener");
        listeners.remove(className);
    }

    /**
     * The first registration under a name wins; adding again under the same name is ignored, so
     * call removeListener first to replace a callback.
     */
    public void addListener(String className, P2pChangeCallback listener) {
        if(!listeners.containsKey(className)){
            DebugLog.debug(TAG,className + " setListener");
            listeners.put(className, listener);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are dropped before any callback runs.
        if (action == null) {
            return;
        }
        try {
            // Callbacks run before the switch and for every action. A callback that throws skips
            // the remaining callbacks and the main listener for this intent.
            for (P2pChangeCallback l : listeners.values()) {
                DebugLog.debug(TAG, "listener onReceive");
                l.onChanged(intent);
            }
            switch (action) {
                case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:
                    // EXTRA_WIFI_STATE use:
                    // WIFI_P2P_STATE_ENABLED
                    // WIFI_P2P_STATE_DISABLED
                    int wifiStateExtra = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                    DebugLog.debug(TAG, "EVENT_RCV_WIFI_P2P_STATE_CHANGED_ACTION state: " + wifiStateExtra + ", enabled: " + (wifiStateExtra == WifiP2pManager.WIFI_P2P_STATE_ENABLED));
                    listener.onP2pStateChanged(wifiStateExtra == WifiP2pManager.WIFI_P2P_STATE_ENABLED);
                    break;
                case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:
                    WifiP2pDeviceList deviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                    Collection<WifiP2pDevice> group = null;
                    if (deviceList != null) {
                        group = deviceList.getDeviceList();
                    }
                    DebugLog.debug(TAG, "EVENT_RCV_WIFI_P2P_PEERS_CHANGED_ACTION deviceSize: " + (group != null ? group.size() : 0));
                    // The raw device list is passed on even when it is null.
                    listener.onPeersChanged(deviceList);
                    break;
                case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                    boolean connected = networkInfo != null && networkInfo.isConnected();
                    WifiP2pInfo wifiP2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                    WifiP2pGroup wifiP2pGroup = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
                    // The size only feeds the log line; the listener receives the raw info and
                    // group, either of which may be null.
                    int size = getClientCount(connected, wifiP2pInfo, wifiP2pGroup);
                    DebugLog.debug(TAG, "EVENT_RCV_WIFI_P2P_CONNECTION_CHANGED_ACTION connected: " + (connected ? "true" : "false") + ", go: " + (wifiP2pInfo == null ? "false" : wifiP2pInfo.isGroupOwner) + ", deviceSize: " + size);
                    listener.onConnectionChanged(connected, wifiP2pInfo, wifiP2pGroup);
                    break;
                case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION:
                    WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                    if (wifiP2pDevice != null) {
                        DebugLog.debug(TAG, "EVENT_RCV_WIFI_P2P_THIS_DEVICE_CHANGED_ACTION deviceName: " + AddressFormatter.toSafeString(wifiP2pDevice.deviceName));
                        listener.onThisDeviceChanged(wifiP2pDevice);
                    } else {
                        DebugLog.debug(TAG, "EVENT_RCV_WIFI_P2P_THIS_DEVICE_CHANGED_ACTION ");
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION:
                    //"discoveryState"
                    //WIFI_P2P_DISCOVERY_STARTED
                    //WIFI_P2P_DISCOVERY_STOPPED
                    int discoveryState = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED);
                    boolean discoveryPeer = discoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED;
                    DebugLog.debug(TAG, "EVENT_RCV_WIFI_P2P_DISCOVERY_CHANGED_ACTION discoveryPeer: " + discoveryPeer);
                    listener.onDiscoveryChanged(discoveryPeer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
