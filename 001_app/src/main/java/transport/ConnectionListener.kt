package transport

import app.peer.PeerAgentInternal
import socket2.ServiceSocketImpl

interface ConnectionListener {
    fun onEvent(state: Int, code: Long, reason: String?)
    /**
     * The result type is Any, so callers must cast to what the path returns.
     */
    suspend fun send(path: String, socket: ServiceSocketImpl): Any

    /**
     * How a peer's request to connect to this agent is to be answered: null to accept it at once, else the question
     * whose false refuses it (an advertiser's app is asked).
     */
    fun confirmation(peer: PeerAgentInternal): (suspend () -> Boolean)? = null
}
