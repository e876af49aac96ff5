package app.wifip2p

import android.net.wifi.p2p.WifiP2pManager

/**
 * The Wi-Fi P2P broadcasts that WifiP2pReceiver listens to, with their extras and values, under
 * the names it reads them by (the framework's WifiP2pManager constants).
 */
object P2pBroadcastConstants {
    const val stateChangedAction = WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION
    const val wifiP2pState = WifiP2pManager.EXTRA_WIFI_STATE
    const val stateEnabled = WifiP2pManager.WIFI_P2P_STATE_ENABLED
    const val stateDisabled = WifiP2pManager.WIFI_P2P_STATE_DISABLED

    const val discoveryChangedAction = WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION
    const val discoveryExtra = WifiP2pManager.EXTRA_DISCOVERY_STATE
    const val discoveryDefault = WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED
    const val discoveryStarted = WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED

    const val peersChangedAction = WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION
    const val thisDeviceChangedAction = WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION
    const val connectionChangedAction = WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION

    /** The listen state of the P2P discovery (API 33). */
    const val discoveryStateChangedAction = WifiP2pManager.ACTION_WIFI_P2P_LISTEN_STATE_CHANGED
}
