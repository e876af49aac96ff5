/*
 * Contract for peer messaging and service management, which ForwardingPeerService implements by
 * relaying to another instance. Here listServices and handleRequest may return null, unlike in the
 * forwarding class. Code holding a plain PeerService must therefore handle null results.
 */
package app.peer

import callbacks3.DataEventListener
import callbacks3.ListEventListener
import device2.ConnectProtocol
import socket2.FileTransferCallback
import socket2.TransportCallbackImpl

interface PeerService {
    fun sendMessage(sourceId: Long, targetId: Long, flags: Int, listener: ListEventListener): Int
    fun getPeerInfo(agentId: Int, connectionId: Long, peer: PeerAgentInternal): Int
    fun listServices(): List<*>?
    fun sendPayload(connectionId: Long, channelId: Long, transactionId: Long, data: ByteArray, offset: Int, length: Int, last: Boolean)
    fun removeService(agentId: Int, connectionId: Long)
    fun getServiceDescriptions(protocol: ConnectProtocol): List<ServiceDescription>
    fun getPriority(connectionId: Long, channelId: Long): Int
    fun getServiceStatus(agentId: Int, connectionId: Long, peer: PeerAgentInternal): ServiceStatus

    /**
     * Declared suspend, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun handleRequest(
        name: String,
        service: DynamicServiceDescription?,
        listener: DataEventListener,
        callback: FileTransferCallback?,
        statusCallback: TransportCallbackImpl?
    ): Pair<Long, Int>?
}
