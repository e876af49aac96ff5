/*
 * Receives transport events for incoming data, connection responses, lost connections and
 * connection requests, and routes them to the ServiceSocketImpl kept in TransportProxyImpl's
 * cache. Sockets are found in two steps: the numeric client id maps to a client key, then a
 * connection or accessory id maps to a connection key under that client key. An incoming request
 * stores the peer agent and may wait for the app's confirmation on TransportProxyImpl's scope. It
 * then feeds the service manager's accept result into the same response handler that transport
 * responses use, where success builds the socket, attaches file and stream providers and reports
 * success. A lost connection fails unfinished file and stream transfers, notifies the socket and
 * agent callbacks, and clears the connection from the cache.
 */
package socket2

import callbacks3.DataEventListener
import com.oplus.pantaconnect.transport.file.sender.FileProviderImpl
import com.oplus.pantaconnect.transport.stream.sender.StreamProviderImpl
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import app.codec.CommonUtils
import logging.Logger2 as ServiceSmartNetworking
import kotlinx.coroutines.launch
import app.logging2.ConnectionLog
import app.databus.LongPair
import app.peer.PeerAgentInternal
import app.peer.ServiceStatus
import app.devicename.ConnectionManager
import privacy.LogSanitizer
import util.HexUtils

/**
 * Holds no state of its own; every lookup goes through callback.cache, so entries must be
 * registered there before these events arrive.
 */
class ConnectionEventCallback(private val callback: TransportProxyImpl) : DataEventListener {

    /**
     * Finds the socket from the client id and then from connectionId, and hands the bytes from
     * offset for length to a ReceiveMessageCoroutine. When there is no socket, the message is
     * dropped after a warning.
     */
    override fun onDataReceived(clientId: Long, connectionId: Long, channelId: Long, data: ByteArray, offset: Int, length: Int, flag: Int, extra: LongPair) {
        ConnectionLog.logConnectionInfoWithTag("TransportProxyImpl", "onReadMessage: clientId:$clientId, channelId: $channelId, connectionId: $connectionId data: ${HexUtils.bytesToHex(data)}, length:$length, offset:$offset")
        val cache = callback.cache
        val cliK = cache.findCliKeyByAccessoryId(clientId)
        val socket: ServiceSocketImpl?
        if (cliK == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyCache", "getSocket, cliK null!")
            socket = null
        } else {
            // Here connectionId is looked up as a transaction id, while the response handler finds
            // its key by accessory id.
            val connectionKey = cache.findConnectionKeyByTransactionId(connectionId, cliK)
            if (connectionKey == null) {
                ConnectionLog.logConnectionWarningTagged("TransportProxyCache", "getSocket, connectionKey null!")
                socket = null
            } else {
                socket = cache.getConnectionCache(cliK, connectionKey)?.socket
            }
        }
        if (socket != null) {
            // The decoded text is built only when the logger is enabled. It turns the slice into a
            // String with the platform default charset.
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                ConnectionLog.logConnectionInfoWithTag("ServiceSocketImpl","onReceiveMessage, resultData, hex: " + HexUtils.bytesRangeToHex(data, offset, length) + ", str: " + LogSanitizer.sanitize(String(data, offset, length)))
            }
            // Processing is launched in the socket's own scope rather than run inline, so this
            // callback returns at once.
            socket.scope.launch {
                ReceiveMessageCoroutine(socket, data, offset, length).run()
            }
        } else {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "socket not found(clientId:$clientId), ignore msg")
        }
    }

    /**
     * Transport responses need no follow-up action, so an empty tellPeer is passed.
     */
    override fun onLongArrayReceived(clientId: Long, status: Int, accessoryId: Long, connectionId: Long, longArray: LongArray) =
        onConnectionResponse(clientId, status, accessoryId, connectionId, longArray) {}

    /** A connection's response; [tellPeer] runs once an accepted socket, its providers and its agent's link are in place. */
    private fun onConnectionResponse(clientId: Long, status: Int, accessoryId: Long, connectionId: Long, longArray: LongArray, tellPeer: () -> Unit) {
        ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl", "ON_CONNECTION_RESPONSE: [$clientId,$connectionId,$longArray], status=$status")
        //缓存accKey - cliId - connectionId
        val cliK: String? = callback.cache.findCliKeyByAccessoryId(clientId)
        if (cliK == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "cliK not found for cliId: $clientId")
            return
        }
        // The key is found by accessoryId. The connectionId is written into that entry only
        // afterwards, and getOrCreate makes the entry if it is missing.
        val connectionKey: String? = callback.cache.findConnectionKeyByConnectionId(accessoryId, cliK)
        if (connectionKey == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "connectionKey not found: $cliK, accId:$accessoryId")
            return
        }
        // The connectionId is stored before the status is checked, so a failed response still
        // records it.
        callback.cache.getOrCreateConnectionCache(cliK, connectionKey).connectionId = connectionId
        // Status 0 is success. Any other status goes to notifyConnectFailed as the error code.
        if (status == 0) {
            //连接成功
            val agentId: Int? = callback.cache.getAgentId(cliK)
            // A missing agent id or peer agent ends the response with only a warning; no failure
            // is reported.
            if (agentId == null) {
                ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "agentId not found, ignore response")
                return
            }
            val peerAgent: PeerAgentInternal? = callback.cache.getConnectionCache(cliK, connectionKey)?.peerAgent
            if (peerAgent == null) {
                ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "peerAgent not found, ignore response")
                return
            }
            // Only longArray[0] is used, as the socket's channel id: for [7, 9] the socket gets 7.
            // An empty array ends the response with no failure reported.
            if (longArray.isEmpty()) {
                ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "onConnectionResponse error, channelList is emtpy")
                return
            }
            val serviceSocketImpl = ServiceSocketImpl(clientId, agentId, peerAgent, callback.getServiceManager(), connectionId, longArray[0])
            callback.cache.getOrCreateConnectionCache(cliK, connectionKey).socket = serviceSocketImpl
            // The socket's file and stream transfers go over the transfer channels to the peer's accessory.
            FileProviderImpl.getInstance().attach(peerAgent.accessory.accessoryId, agentId, peerAgent.accessory.maxMessageLength, connectionId, callback.statusListener)
            StreamProviderImpl.getInstance().attach(peerAgent.accessory.accessoryId, agentId, peerAgent.accessory.maxMessageLength, connectionId, callback.connectionListener)
            ConnectionLog.logConnectionInfoWithTag("TransportProxyImpl", "save socket: [$connectionId,$longArray], clientId:$clientId")
            // tellPeer is passed on, so notifyAgentConnectSuccess decides when it runs, after the
            // socket has been saved above.
            callback.notifyAgentConnectSuccess(cliK, connectionKey, clientId, serviceSocketImpl, tellPeer)
        } else {
            callback.notifyConnectFailed(status, cliK, connectionKey)
        }
    }

    /**
     * Handles a lost connection in three stages: the same two-step socket lookup as
     * onDataReceived, then socket cleanup, then cache cleanup, which runs even when no socket was
     * found.
     */
    override fun onStatusChanged(reason: Int, clientId: Long, connectionId: Long) {
        ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl", "ON_CONNECTION_LOST. clientId: $clientId, connectionId: $connectionId, reason: $reason]")
        callback.cache.printCache("onConnectionLost")
        ConnectionLog.logConnectionInfoWithTag("TransportProxyImpl", "handleConnectionLost, clientId:$clientId, clientId:$clientId, reasonCode:$reason")
        val cache = callback.cache
        val cliK = cache.findCliKeyByAccessoryId(clientId)
        val socket: ServiceSocketImpl?
        if (cliK == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyCache", "getSocket, cliK null!")
            socket = null
        } else {
            val connectionKey = cache.findConnectionKeyByTransactionId(connectionId, cliK)
            if (connectionKey == null) {
                ConnectionLog.logConnectionWarningTagged("TransportProxyCache", "getSocket, connectionKey null!")
                socket = null
            } else {
                socket = cache.getConnectionCache(cliK, connectionKey)?.socket
            }
        }
        if (socket != null) {
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                ConnectionLog.logConnectionInfoWithTag("ServiceSocketImpl", "onConnectionClose[" + socket.connectionId + "]: " + clientId + ", " + connectionId + ", " + reason)
            }
            // The socket's partial receive state is cleared before any transfer is failed.
            socket.bundleReceiver = null
            socket.pendingStream = null
            ConnectionLog.logConnectionInfoWithTag("ServiceSocketImpl", "cleanExistFile[" + socket.connectionId + "]: " + clientId + ", " + connectionId + ", " + reason)
            //需要把文件发送退回给应用层
            val sendFiles = socket.fileManager.getPeers(socket.localAgentId)
            if (sendFiles != null) {
                ConnectionLog.logConnectionInfoWithTag("ServiceSocketImpl", "sendFiles size:" + sendFiles.size)
                // Only entries whose state is not 8 are reported. Each sent file is reported with
                // zero progress, code 5 and FAILURE, then removed from the file manager.
                val retList = sendFiles.filter { it -> it.state != 8 }
                retList.forEach { it ->
                    ConnectionLog.logConnectionInfoWithTag("ServiceSocketImpl", "sendFiless onTransferFileCompleted do start")
                    socket.onFilePayloadTransferUpdate(it.info.senderAgentId, it.info.accessoryId, it.transactionId, it.fileName, 0, 0, 5, InternalPayloadBuffer.TransferStatus.FAILURE)
                    socket.fileManager.removePeer(it)
                }
            }

            val recFiles = socket.fileManager.getClients(socket.localAgentId)
            if (recFiles != null) {
                ConnectionLog.logConnectionInfoWithTag("ServiceSocketImpl", "receiveFiles size:" + recFiles.size)
                val retList = recFiles.filter { it -> it.state != 8 }
                retList.forEach { it ->
                    ConnectionLog.logConnectionInfoWithTag("ServiceSocketImpl", "receiveFiles onTransferFileCompleted do start")
                    // Received files are reported with the receiver agent id and, unlike sent
                    // files, are passed to updatePeer with this connectionId instead of being
                    // removed.
                    socket.onFilePayloadTransferUpdate(it.info.receiverAgentId, it.info.accessoryId, it.transactionId, it.fileName, 0, 0, 5, InternalPayloadBuffer.TransferStatus.FAILURE)
                    socket.fileManager.updatePeer(connectionId, it)
                }
            }

            //控制流的状态管理
            val sendStreams = socket.streamManager.listEntities(socket.localAgentId)
            if (sendStreams != null) {
                val retList = sendStreams.filter { it -> it.state != 8 }
                retList.forEach {
                    // Sent streams are reported with the sender agent id, zero progress and code
                    // 5, then removed by request id. The pending received streams below are
                    // updated instead.
                    socket.onStreamPayloadTransferUpdate(it.agentInfo.senderAgentId, it.agentInfo.accessoryId, it.sequence, it.requestId, 0, 5)
                    socket.streamManager.removeEntity(it.requestId)
                }
            }
            val recStreams = socket.streamManager.listPendingEntities(socket.localAgentId)
            if (recStreams != null) {
                val retList = recStreams.filter { it -> it.state != 8 }
                retList.forEach {
                    socket.onStreamPayloadTransferUpdate(it.agentInfo.receiverAgentId, it.agentInfo.accessoryId, it.sequence, it.requestId, 0, 5)
                    socket.streamManager.updateEntity(it)
                }
            }
            // The message flow scope is cleaned only after every transfer failure has been
            // delivered.
            socket.cleanMessageFlowScope()

            //通知关闭链接
            val eventCallback = socket.messageEventCallback
            if (eventCallback != null) {
                // The socket's message callback receives the same reason, client id and connection
                // id.
                eventCallback.onStatusChanged(reason, clientId, connectionId)
            } else {
                ConnectionLog.logConnectionWarningTagged("ServiceSocketImpl", "onConnectionClose:not found serviceConnectionCallback")
            }
        } else {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "onConnectionLost, but socket not found.clientId: $clientId, connId:$connectionId")
        }
        //清理掉连接缓存
        val clientK = callback.cache.findCliKeyByAccessoryId(clientId)
        if (clientK == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "cliK not found for cliId: $clientId")
        } else {
            val connectionHolder = callback.cache.agentCacheMap.get(clientK)?.agentEventCallback
            // The agent's event callback is told of the loss with the client key. When no callback
            // is registered, an error is logged instead.
            connectionHolder?.onEvent(reason, connectionId, clientK) ?: ConnectionLog.logConnectionErrorWithTag("TransportProxyImpl", "notify agent disconnected, for " + clientK)
            val connectionKey: String? = callback.cache.findConnectionKeyByTransactionId(connectionId, clientK)
            if (connectionKey == null) {
                ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "connectionKey not found: " + clientK + ", connectionId:" + connectionId)
                // Without a connection key, nothing is cleared and the handler ends here.
                return
            } else {
                callback.cache.clearConnection(clientK, connectionKey)
            }
        }
    }

    override fun onMessageEvent(clientId: Long, peerAgent: PeerAgentInternal) {
        ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl", "ON_CONNECTION_REQUEST: " + peerAgent + ", clientId:" + clientId)
        callback.cache.printCache("onConnectionRequest")
        //缓存accKey - cliId - connectionId
        val cliK: String? = callback.cache.findCliKeyByAccessoryId(clientId)
        if (cliK == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "cliK not found for(cliId: " + clientId + "), ignore the request")
            return
        }
        //触发连接
        val agentId: Int? = callback.cache.getAgentId(cliK)
        if (agentId == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "agentId not found for(cliK: $cliK), ignore the request")
            return
        }
        // A peer whose accessory yields no connection key ends the request without a log.
        val connectionKey: String = TransportProxyCache.generateConnectionKey(peerAgent.accessory) ?: return
        // The peer agent is stored before any answer, so the response handler can later find it
        // under this key.
        callback.cache.getOrCreateConnectionCache(cliK, connectionKey).peerAgent = peerAgent
        // A request the agent's app is asked about waits for its answer; a refused one is answered with a rejection.
        val confirmation = callback.cache.agentCacheMap[cliK]?.agentEventCallback?.confirmation(peerAgent)
        // The confirmation is awaited in callback.scope, so this listener returns at once. True
        // accepts; false sends a rejection with REASON_REJECTED and an empty channel list.
        if (confirmation != null) {
            callback.scope.launch {
                if (confirmation()) accept(clientId, agentId, peerAgent)
                else ConnectionManager.getInstance().sendRejectResponse(peerAgent.accessory.accessoryId, agentId.toString(),
                    peerAgent.agentId, agentId, REASON_REJECTED, false, emptyList())
            }
            return
        }
        // With no confirmation callback, the request is accepted at once on the calling thread.
        accept(clientId, agentId, peerAgent)
    }

    /**
     * Asks the service manager for the accept result and runs it through onConnectionResponse. A
     * non-zero type is only logged here, but because it becomes the status it still ends in
     * notifyConnectFailed.
     */
    private fun accept(clientId: Long, agentId: Int, peerAgent: PeerAgentInternal) {
        val service: ServiceStatus = callback.getServiceManager().getServiceStatus(agentId, clientId, peerAgent)
        if (service.type != 0) {
            //只做日志打印，先不处理，供后续排查
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "acceptServiceConnectionRequest failed, clientId:" + clientId + ", cache:" + "TransportProxyCache(agentCacheMap=" + callback.cache.agentCacheMap + ")")
        }
        // The accept result goes down the normal response path: type as the status, timestamp as
        // the connectionId, payload as the channel list.
        // The peer hears the accept only once the socket and its listeners are in place, so what it sends at once is
        // heard.
        onConnectionResponse(clientId, service.type, peerAgent.accessory.accessoryId, service.timestamp, service.payload) {
            // Sends the accept message to the requester's accessory, built from both agent ids and
            // the same payload channels given to the socket.
            ConnectionManager.sendConnectMessage(peerAgent.accessory.accessoryId, ConnectionManager.composeConnectMessage(
                peerAgent.accessory.accessoryId, true, peerAgent.agentId, agentId, service.payload.toList()))
        }
    }

    private companion object {
        /** The reason a rejection gives when the agent's app refused the request. */
        const val REASON_REJECTED = 1
    }
}
