/*
 * Platform connection info listener that wraps each WifiP2pInfo it receives in a P2pInfo and
 * passes it to the bridge's ConnectionInfoCallback, without checking the value for null.
 */
package app.wifip2p;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

public final class ConnectionInfoForwarder implements WifiP2pManager.ConnectionInfoListener {

    public final WifiP2pManagerBridge.ConnectionInfoCallback listener;

    public ConnectionInfoForwarder(WifiP2pManagerBridge.ConnectionInfoCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onConnectionInfoAvailable(WifiP2pInfo connectionInfo) {
        P2pInfo info = new P2pInfo(connectionInfo);
        this.listener.onResult(info);
    }
}
