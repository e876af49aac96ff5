/*
 * Logs the outcome of a Wi-Fi P2P teardown request. Failure includes the platform reason code, and
 * neither path changes any state or retries.
 */
package wifi5

import app.wifip2p.WifiP2pManagerBridge
import log2.AppCoreLog

internal class P2PTeardownListener : WifiP2pManagerBridge.ActionListener {
        /**
         * The reason is logged as a raw integer without being mapped to a name.
         */
        override fun onFailure(reason: Int) {
            AppCoreLog.logDebugTagged(
                "WifiP2PImpl",
                "teardownP2PConnection P2P connection onFailure $reason"
            )
        }

        override fun onSuccess() {
            AppCoreLog.logDebugTagged(
                "WifiP2PImpl",
                "teardownP2PConnection P2P connection onSuccess"
            )
        }
    }
