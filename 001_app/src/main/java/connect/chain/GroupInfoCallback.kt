/*
 * Receives the P2P group-info result for a DirectDecision and reports to a waiting continuation. A
 * missing group resumes the caller with a P2pConnectFailedException coded 6, while a present group
 * only logs how the frequency changed from the requested one.
 */
package connect.chain

import app.logging2.ConnectionLog
import app.pad.P2pConnectFailedException
import app.wifip2p.P2pGroup
import app.wifip2p.WifiP2pManagerBridge
import connection.connector.ConnectionMesh
import kotlinx.coroutines.CancellableContinuation
import p2p.negotiation.DirectDecision

class GroupInfoCallback(private val request: DirectDecision,
        private val continuation: CancellableContinuation<Result<ConnectionMesh>>
) : WifiP2pManagerBridge.GroupInfoCallback {
    override fun onResult(group: P2pGroup?) {
        val reconnectRequest = request
        if (group == null) {
            ConnectionLog.logConnectionErrorWithTag(
                "ConnectChain-p2ptrack",
                "group is null for " + reconnectRequest.id
            )
            // Resume is skipped when the continuation was already resumed or cancelled.
            if (continuation.isActive) {
                continuation.resume(
                    Result.failure(
                        P2pConnectFailedException(
                            "connect success but group is null",
                            6
                        )
                    ),
                    null
                )
            }
            return
        }
        // The new frequency comes from the group's inner group object and is logged next to the
        // requested operatingFreq.
        val newFreq = group.group.frequency
        ConnectionLog.logConnectionWarningWithTag(
            "ConnectChain-p2ptrack",
            "${reconnectRequest.id} requestGroupInfo freq from ${reconnectRequest.operatingFreq} to $newFreq"
        )
    }
}
