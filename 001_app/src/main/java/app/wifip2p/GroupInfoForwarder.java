/*
 * Platform group info listener that converts each WifiP2pGroup into a P2pGroup and hands it to the
 * bridge's GroupInfoCallback, once per call.
 */
package app.wifip2p;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

public final class GroupInfoForwarder implements WifiP2pManager.GroupInfoListener {

    public final WifiP2pManagerBridge.GroupInfoCallback listener;

    public GroupInfoForwarder(WifiP2pManagerBridge.GroupInfoCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup group) {
        P2pGroup p2pGroup = null;

        // A missing group gives a null result rather than a wrapper.
        if (group == null) {
            p2pGroup = null;
        } else {
            p2pGroup = new P2pGroup(group);
        }

        this.listener.onResult(p2pGroup);
    }
}
