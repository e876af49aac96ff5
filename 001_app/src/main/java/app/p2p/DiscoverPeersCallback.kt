/*
 * Handles the result of a peer discovery request: success is only logged, while failure is logged,
 * reported to any registered failure callback and then clears the discovery-related callbacks.
 */
package app.p2p

import androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers
import app.logging2.ConnectionLog
import app.wifip2p.WifiP2pManagerBridge

class DiscoverPeersCallback(private val manager: PantaP2pManager) : WifiP2pManagerBridge.ActionListener {
    override fun onFailure(reason: Int) {
        PantaP2pManager.logP2pError(manager, reason, "discoverPeers onFailure ")
        try {
            manager.callbacks.onFailure?.let {
                // The reason is shifted by 3000 before reporting, so 2 becomes 3002.
                it(reason + 3000)
            }
        } catch (e:java.lang.Exception) {
            DebugLogHelpers.logError("discoverPeers onFailure exception: ", e, "PantaP2pManager")
        }
        // This runs after the try block, so the callbacks are cleared even when the failure
        // callback throws.
        manager.callbacks.apply {
            onFailure = null
            onDiscoveryEnabled = null
            onPeerListChanged = null
        }
    }

    override fun onSuccess() {
        ConnectionLog.logConnectionWarning("PantaP2pManager", "discoverPeers onSuccess")
    }
}
