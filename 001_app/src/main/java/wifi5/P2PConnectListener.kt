/*
 * Logs whether a Wi-Fi P2P connect request succeeded or failed, including the failure reason code.
 * Neither callback retries or updates state.
 */
package wifi5

import app.wifip2p.WifiP2pManagerBridge
import log2.AppCoreLog

internal class P2PConnectListener : WifiP2pManagerBridge.ActionListener {
        override fun onFailure(reason: Int) {
            AppCoreLog.logDebugTagged("WifiP2PImpl", "setupP2PConnection P2P connection onFailure $reason")
        }

        override fun onSuccess() {
            AppCoreLog.logDebugTagged("WifiP2PImpl", "setupP2PConnection P2P connection onSuccess")
        }
    }
