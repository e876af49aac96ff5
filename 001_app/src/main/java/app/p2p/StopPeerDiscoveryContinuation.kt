/*
 * Registers the given failure, discovery and peer-list listeners on the manager, sets its status
 * to 6, and then calls requestPeerDevice with the manager's channel. Success is only logged.
 * Failure is logged and reported with the reason offset by 3000, and then the three listeners are
 * cleared.
 */
package app.p2p

import app.exception.P2pParamException as P2pException
import app.logging2.ConnectionLog
import app.wifip2p.P2pDeviceListInfo
import app.wifip2p.WifiP2pManagerBridge

class StopPeerDiscoveryContinuation(
        private val manager: PantaP2pManager,
        private val failureListener: (Int) -> Unit,
        private val discoveryListener: (Boolean) -> Unit,
        private val peerListListener: (P2pDeviceListInfo) -> Unit,

        ) {
    fun run() {

        manager.callbacks.onFailure = failureListener
        manager.callbacks.onDiscoveryEnabled = discoveryListener
        // The unchecked cast lets a peer-list listener that takes a non-null argument fill the
        // nullable callback slot.
        manager.callbacks.onPeerListChanged = @Suppress("UNCHECKED_CAST") (peerListListener as (P2pDeviceListInfo?) -> Unit)
        manager.stateListener.updateStatus(6)
        ConnectionLog.logConnInfo("PantaP2pManager", "EVENT_SND_P2P_STOP_DISCOVER_PEERS")
        // When p2pManager is null, nothing is requested and the listeners stay registered.
        manager.p2pManager?.apply {

            // A missing channel throws P2pParamException out of run after the listeners and status
            // have already been set.
            val chnl = manager.channel
                    ?: throw P2pException("channel is null")
            requestPeerDevice(chnl, object : WifiP2pManagerBridge.ActionListener {

                override fun onSuccess() {
                    ConnectionLog.logConnectionWarning("PantaP2pManager", "stopPeerDiscovery onSuccess")
                }

                override fun onFailure(reason: Int) {
                    PantaP2pManager.logP2pError(manager, reason, "stopPeerDiscovery onFailure ")
                    try {
                        manager.callbacks.onFailure?.let {
                            it(reason + 3000)
                        }
                        // Clearing happens only if the failure callback returns normally; if it
                        // throws, the catch logs the error and the listeners stay set.
                        manager.callbacks.apply {
                            onFailure = null
                            onDiscoveryEnabled = null
                            onPeerListChanged = null
                        }
                    } catch (e:java.lang.Exception) {
                        ConnectionLog.logConnInfo("PantaP2pManager", e.toString())
                    }
                }

            })

        }

    }
}
