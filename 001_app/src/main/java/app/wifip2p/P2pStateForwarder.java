/*
 * Adapts the platform P2P state listener to the bridge's own P2pStateListener, passing the state
 * integer through unchanged.
 */
package app.wifip2p;

import android.net.wifi.p2p.WifiP2pManager;



public final class P2pStateForwarder implements WifiP2pManager.P2pStateListener {

    public final WifiP2pManagerBridge.P2pStateListener listener;

    public P2pStateForwarder(WifiP2pManagerBridge.P2pStateListener callback) {
        this.listener = callback;
    }

    @Override
    public final void onP2pStateAvailable(int p2pState) {
        this.listener.onP2pStateAvailable(p2pState);
    }
}
