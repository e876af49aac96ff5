package transport

import socket2.ServiceSocketImpl

interface ConnectionListener {
    fun onEvent(state: Int, code: Long, reason: String?)
    /**
     * The result type is Any, so callers must cast to what the path returns.
     */
    suspend fun send(path: String, socket: ServiceSocketImpl): Any
}
