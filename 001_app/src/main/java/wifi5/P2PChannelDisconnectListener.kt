/*
 * Logs Wi-Fi P2P channel disconnection during connection setup and takes no other action.
 */
package wifi5

import app.wifip2p.WifiP2pManagerBridge
import log2.AppCoreLog

internal class P2PChannelDisconnectListener : WifiP2pManagerBridge.ChannelListener {
        override fun onChannelDisconnected() {

            AppCoreLog.logDebugTagged(
                "WifiP2PImpl",
                "setupP2PConnection P2P connection onChannelDisconnected"
            )
        }
    }
