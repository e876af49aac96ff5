package socket2

import app.peer.PeerAgentInternal
import connection.AgentConnectResult
import connection.ConnectionRequest
import m10.s_2

/**
 * Every field defaults to null, so a fresh cache holds no socket, peer, completables or requests.
 */
data class ConnectionCache(
    var socket: ServiceSocketImpl? = null,
    var peerAgent: PeerAgentInternal? = null,
    var connectCompletable: s_2<Result<AgentConnectResult>>? = null,
    var disconnectCompletable: s_2<Result<Boolean>>? = null,
    var connectionRequest: ConnectionRequest? = null,
    var acceptRequest: ConnectionRequest? = null,
    var connectionId: Long? = null
)
