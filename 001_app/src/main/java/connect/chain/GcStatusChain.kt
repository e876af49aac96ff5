/*
 * Chooses and runs a connection path for the side whose own status is read from `gcStatus`, with
 * the peer's status read from `goStatus`. It branches first on the type of `context.decision`; for
 * a `WifiP2pDecision` it then branches on the two statuses. The four chain objects are built once
 * from the shared context. Each P2p branch sets their `next` links before calling `handle` on the
 * first chain, and that call's `Result` goes back to the caller. Both `PcDecision` and
 * `DirectDecision` run `directChain` alone, and any unlisted decision type or status yields a
 * failed `Result` rather than a throw.
 */
package connect.chain

import app.logging2.ConnectionLog
import connect.error.ConnectStateException
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import p2p.negotiation.DirectDecision
import p2p.negotiation.P2pStatus
import p2p.negotiation.PcDecision
import p2p.negotiation.WifiP2pDecision

class GcStatusChain(private val context: ConnectorOptions) {
    private val directChain = RequestGroupInfoChain(context)
    private val relayChain = RemoveGroupChain()
    private val pcChain = WaitGoChain(context)
    private val p2pChain = ConnectChain(context)

    /**
     * The type checks run in order, and a decision of none of the three types, including null,
     * falls through to the failure branch.
     */
    suspend fun handle(): Result<ConnectionMesh> {
        val decision = context.decision
        return if (decision is WifiP2pDecision) {
            doP2pPair(decision)
        } else if (decision is PcDecision) {
            doPcPair()
        } else if (decision is DirectDecision) {
            doDirectPair()
        }else {
            Result.failure(ConnectStateException("decision is invalid"))
        }
    }

    suspend fun doP2pPair(decision: WifiP2pDecision): Result<ConnectionMesh> {
        val status = decision.gcStatus
        val peerStatus = decision.goStatus
        ConnectionLog.logConnectionInfoWithTag("GcStatusChain-p2ptrack", "start do P2p pair, this status is $status, peer status is $peerStatus")
        return when (status) {
            P2pStatus.STATUS_P2P_NOT_CONNECTED -> {
                pcChain.next = p2pChain
                pcChain.handle()
            }

            P2pStatus.STATUS_P2P_GO_OCCUPIED,
            P2pStatus.STATUS_P2P_GC_OCCUPIED-> {
                pcChain.next = p2pChain
                relayChain.next = pcChain
                relayChain.handle()
            }

            // Example: `CONNECTED_AS_GC` with a peer at `CONNECTED_AS_GO` runs `directChain`
            // alone, while any other peer status runs `pcChain` with `p2pChain` as its `next`.
            P2pStatus.STATUS_P2P_CONNECTED_AS_GC-> {
                when (peerStatus) {
                    P2pStatus.STATUS_P2P_CONNECTED_AS_GO -> directChain.handle()
                    else -> {
                        pcChain.next = p2pChain
                        pcChain.handle()
                    }
                }
            }
            else -> Result.failure(ConnectStateException("status were set wrong"))
        }
    }

    suspend fun doPcPair(): Result<ConnectionMesh> {
        ConnectionLog.logConnectionInfoWithTag("GcStatusChain-p2ptrack", "start do Pc pair")
        return directChain.handle()
    }

    suspend fun doDirectPair(): Result<ConnectionMesh> {
        ConnectionLog.logConnectionInfoWithTag("GcStatusChain-p2ptrack", "start do Direct pair")
        return directChain.handle()
    }
}
