/*
 * Groups one connection's state: socket, peer agent, pending connect and disconnect deferreds,
 * connect and accept requests and connection ID, each nullable and null until set.
 */
package socket2

import app.peer.PeerAgentInternal
import connection.AgentConnectResult
import connection.ConnectionRequest
import kotlinx.coroutines.CompletableDeferred

data class ConnectionCache(
    var socket: ServiceSocketImpl? = null,
    var peerAgent: PeerAgentInternal? = null,
    var connectCompletable: CompletableDeferred<Result<AgentConnectResult>>? = null,
    var disconnectCompletable: CompletableDeferred<Result<Boolean>>? = null,
    var connectionRequest: ConnectionRequest? = null,
    var acceptRequest: ConnectionRequest? = null,
    var connectionId: Long? = null
)
