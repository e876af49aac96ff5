package com.oplus.peldato.datatrans.service.connection

import app.peer.PeerAgentInternal

/**
 * Hands a peer's request to connect to a dynamic service on to the client's callback; the request
 * is kept with [serviceSupport] until the client accepts or rejects it.
 */
class ServiceCallbackAdapter(
    private val serviceSupport: ServiceSupport,
    private val callback: (Long, PeerAgentInternal) -> Unit,
) : FrameworkConnection.ConnectionLogger {

    override fun onConnectionRequested(id: Long, peerAgent: PeerAgentInternal): Boolean {
        serviceSupport.onConnectionRequested(id, peerAgent)
        callback(id, peerAgent)
        return true
    }
}
