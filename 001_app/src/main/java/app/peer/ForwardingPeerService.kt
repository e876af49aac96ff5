/*
 * Passes each PeerService call to an optional delegate and substitutes a fallback when the
 * delegate is null. Int results fall back to -1 and lists to empty. getServiceStatus falls back to
 * a status built with filter 0b111, and handleRequest to Pair(-1L, -1). A missing delegate
 * therefore looks like a failed call rather than raising an exception.
 */
package app.peer

import callbacks3.DataEventListener
import callbacks3.ListEventListener
import device2.ConnectProtocol
import socket2.FileTransferCallback
import socket2.TransportCallbackImpl

class ForwardingPeerService(private val delegate: PeerService?) : PeerService {
    override fun sendMessage(sourceId: Long, targetId: Long, flags: Int, listener: ListEventListener): Int {
        return delegate?.sendMessage(sourceId, targetId, flags, listener) ?: -1
    }

    override fun getPeerInfo(agentId: Int, connectionId: Long, peer: PeerAgentInternal): Int {
        return delegate?.getPeerInfo(agentId, connectionId, peer) ?: -1
    }

    override fun listServices(): List<*> {
        val protocol = ConnectProtocol.NONE
        // The interface allows a null list, but this override always returns a non-null one. It
        // substitutes an empty list whether the delegate is absent or returns null.
        val services: List<*>? = delegate?.listServices()
        return if (services != null) services else emptyList<Any?>()
    }

    override fun sendPayload(connectionId: Long, channelId: Long, transactionId: Long, data: ByteArray, offset: Int, length: Int, last: Boolean) {
        delegate?.sendPayload(connectionId, channelId, transactionId, data, offset, length, last)
    }

    override fun removeService(agentId: Int, connectionId: Long) {
        delegate?.removeService(agentId, connectionId)
    }

    override fun getServiceDescriptions(protocol: ConnectProtocol): List<ServiceDescription> {
        return delegate?.getServiceDescriptions(protocol) ?: emptyList<ServiceDescription>()
    }

    override fun getPriority(connectionId: Long, channelId: Long): Int {
        return delegate?.getPriority(connectionId, channelId) ?: -1
    }

    override fun getServiceStatus(agentId: Int, connectionId: Long, peer: PeerAgentInternal): ServiceStatus {
        // Filter 0b111 has its lowest bit set, so the ServiceStatus constructor stores type -1 in
        // place of status 0, along with an empty payload and timestamp -1.
        return delegate?.getServiceStatus(agentId, connectionId, peer) ?: ServiceStatus(0, 0b111)
    }

    override suspend fun handleRequest(
        name: String,
        service: DynamicServiceDescription?,
        listener: DataEventListener,
        callback: FileTransferCallback?,
        statusCallback: TransportCallbackImpl?
    ): Pair<Long, Int> {
        // Suspends for as long as the delegate does. A null delegate and a null result from the
        // delegate both end up as Pair(-1L, -1).
        val result = delegate?.handleRequest(
            name, service, listener, callback, statusCallback
        )
        return result ?: Pair(-1L, -1)
    }
}
