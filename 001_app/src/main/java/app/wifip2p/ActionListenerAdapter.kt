/*
 * Forwards platform Wi-Fi P2P action results, success or the failure reason code, to the bridge
 * listener, and does nothing when that listener is null.
 */
package app.wifip2p

import android.net.wifi.p2p.WifiP2pManager

class ActionListenerAdapter(
    private val callback: WifiP2pManagerBridge.ActionListener?,
) : WifiP2pManager.ActionListener {
    override fun onFailure(reason: Int) {
        callback?.onFailure(reason)
    }

    override fun onSuccess() {
        callback?.onSuccess()
    }
}
