package w6;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;

/**
 * Receives the Wi-Fi Direct broadcasts that P2pBroadcastReceiver parses, one method per action.
 */
public interface P2pStateListener {
    void onP2pStateChanged(boolean enabled);

    void onPeersChanged(WifiP2pDeviceList deviceList);

    void onConnectionChanged(boolean connected, WifiP2pInfo wifiP2pInfo, WifiP2pGroup wifiP2pGroup);

    void onThisDeviceChanged(WifiP2pDevice device);

    void onDiscoveryChanged(boolean discovering);
}
