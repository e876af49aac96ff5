/*
 * Logs Wi-Fi P2P channel disconnection during teardown and takes no further action.
 */
package wifi5

import app.wifip2p.WifiP2pManagerBridge
import log2.AppCoreLog

internal class P2PTeardownChannelListener : WifiP2pManagerBridge.ChannelListener {
        override fun onChannelDisconnected() {
            AppCoreLog.logDebugTagged(
                "WifiP2PImpl",
                "teardownP2PConnection P2P connection onChannelDisconnected"
            )
        }
    }
