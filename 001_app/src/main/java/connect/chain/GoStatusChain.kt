/*
 * Routes connection setup for the side whose own status is `decision.goStatus`, with the peer's
 * status read from `gcStatus`. When a `WifiP2pDecision` is not connected, `p2pChain` runs first
 * with `pcChain` linked after it. An occupied status puts `relayChain` in front of that same pair.
 * An existing GO link uses `directChain` only if the peer reports `CONNECTED_AS_GC`. A
 * `DirectDecision` runs `directChain`, and other decision types return a failed `Result` instead
 * of throwing.
 */
package connect.chain

import app.logging2.ConnectionLog
import connect.error.ConnectStateException
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import p2p.negotiation.DirectDecision
import p2p.negotiation.P2pStatus
import p2p.negotiation.WifiP2pDecision

class GoStatusChain(private val context: ConnectorOptions) {
    private val directChain = RequestGroupInfoChain(context)
    private val relayChain = RemoveGroupChain()
    private val p2pChain = CreateGroupChain(context)
    private val pcChain = WaitGcChain(context)

    suspend fun handle(): Result<ConnectionMesh> {
        val decision = context.decision
        return if (decision is WifiP2pDecision) {
            doP2pPair(decision)
        }else if (decision is DirectDecision){
            doDirectPair()
        }else {
            Result.failure(ConnectStateException("decision is invalid"))
        }
    }

    suspend fun doDirectPair(): Result<ConnectionMesh> {
        return directChain.handle()
    }

    /**
     * The chains are reused across calls, so each branch rewrites the `next` links it relies on
     * before starting the head chain.
     */
    suspend fun doP2pPair(decision: WifiP2pDecision): Result<ConnectionMesh> {
        val status = decision.goStatus
        val peerStatus = decision.gcStatus
        ConnectionLog.logConnectionInfoWithTag("GoStatusChain", "start do P2p pair, this status is $status, peer status is $peerStatus")
        return when (status) {
            P2pStatus.STATUS_P2P_NOT_CONNECTED -> {
                p2pChain.next = pcChain
                p2pChain.handle()
            }

            // `pcChain.next` is never assigned in this class, so this branch runs `pcChain` with
            // whatever `next` it already holds, which is null by default.
            P2pStatus.STATUS_P2P_CONNECTED_AS_GO -> {
                when (peerStatus) {
                    P2pStatus.STATUS_P2P_CONNECTED_AS_GC -> {
                        directChain.handle()
                    }
                    else -> pcChain.handle()
                }
            }

            P2pStatus.STATUS_P2P_GO_OCCUPIED,
            P2pStatus.STATUS_P2P_GC_OCCUPIED -> {
                p2pChain.next = pcChain
                relayChain.next = p2pChain
                relayChain.handle()
            }

            else -> Result.failure(ConnectStateException("status were set wrong"))
        }
    }
}
