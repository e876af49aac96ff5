/*
 * Turns the bridge's callback-based connection-status request into a suspending call. invoke
 * suspends in a cancellable continuation, hands the bridge a callback bound to that continuation,
 * and resumes with the P2pInfo the callback receives. The channel task given at construction is
 * passed with every request.
 */
package wifip2p2

import app.logging2.ConnectionLog
import app.wifip2p.P2pConnectionInfo
import app.wifip2p.P2pInfo
import app.wifip2p.WifiP2pManagerBridge
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class RequestConnectionInfoCoroutine(
    private val manager: WifiP2pManagerBridge,
    private val request: WifiP2pManagerBridge.ChannelTask
) {

    /**
     * The coroutine stays suspended until the bridge calls onResult or the caller's coroutine is
     * cancelled.
     */
    suspend operator fun invoke(): P2pConnectionInfo = suspendCancellableCoroutine { cont ->
        manager.requestConnectionStatus(request, ConnectionInfoCallback(cont))
    }

    private class ConnectionInfoCallback(
        private val continuation: CancellableContinuation<P2pConnectionInfo>
    ) : WifiP2pManagerBridge.ConnectionInfoCallback {
        /**
         * Logs the result and then resumes the waiting caller through resumeSafely.
         */
        override fun onResult(connectInfo: P2pInfo) {
            ConnectionLog.logConnectionInfo("requestConnectionInfo, onConnectionInfoAvailable: $connectInfo")
            continuation.resumeSafely(connectInfo)
        }
    }
}
