/*
 * Wraps a group-info request as a suspending call that returns the group, or null. invoke checks
 * the Wi-Fi runtime permissions first, and if they are missing it logs and resumes with null
 * without contacting the bridge. Otherwise it passes the channel task and a GroupInfoCallback to
 * the bridge's requestConnectionInfo. The callback's group, which may be null, becomes the result.
 */
package wifip2p2

import app.logging2.ConnectionLog
import app.wifi.WifiExtension
import app.wifip2p.P2pGroup
import app.wifip2p.P2pGroupInfo
import app.wifip2p.WifiP2pManagerBridge
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class RequestGroupInfoCoroutine(
    private val manager: WifiP2pManagerBridge,
    private val request: WifiP2pManagerBridge.ChannelTask
) {

    suspend operator fun invoke(): P2pGroupInfo? = suspendCancellableCoroutine { cont ->
        val listener = GroupInfoCallback(cont)
        if (!WifiExtension.hasWifiPermissions()) {
            // Without permissions the continuation is resumed with null.
            ConnectionLog.logConnectionWarningTagged(
                "IWifiP2pManagerExtension",
                "Lack of runtime permissions, fail to requestGroupInfo."
            )
            cont.resumeSafely(null)
            // This return skips the bridge call so the continuation is never resumed a second time
            // by a later callback.
            return@suspendCancellableCoroutine
        }
        // The GroupInfoCallback is handed to requestConnectionInfo, and the caller stays suspended
        // until the bridge answers.
        manager.requestConnectionInfo(request, listener)
    }

    private class GroupInfoCallback(
        private val continuation: CancellableContinuation<P2pGroupInfo?>
    ) : WifiP2pManagerBridge.GroupInfoCallback {
        /**
         * Any group the bridge supplies, including null, is logged and then returned to the
         * suspended caller.
         */
        override fun onResult(
            group: P2pGroup?,
        ) {
            ConnectionLog.logConnectionInfo("requestGroupInfo, onGroupInfoAvailable: $group")
            continuation.resumeSafely(group)
        }
    }
}
