/*
 * Receives transport status events and routes them by agentId and accessoryId to sockets held in
 * transport.cache. Transfer updates go to the matching socket on the calling thread. Stream
 * requests start a StreamRequestCoroutine on that socket's scope. Cancel-all results go straight
 * to transport.cancelTransfers. When the lookup finds no socket, the event is logged as a warning
 * and dropped.
 */
package socket2

import callbacks3.StatusEventListener
import logging.Logger2 as LogConfig
import kotlinx.coroutines.launch
import app.logging2.ConnectionLog

class TransportCallbackImpl(private val transport: TransportProxyImpl) : StatusEventListener {

    override fun onIntsReceived(
        agentId: Int,
        accessoryId: Long,
        connectionId: Long,
        transactionId: Int,
        payloadId: Long,
        errorCode: Int
    ) {
        ConnectionLog.i(
            "TransportProxyImpl",
            "on stream transfer complete. agentId:" +
                    agentId + ", transferredLen: " + transactionId +
                    ", accessoryId:" + accessoryId + ", transId:" + transactionId + " errorCode: " + errorCode
        )
        // The warning branch runs when the lookup yields null, and the update is then not
        // delivered anywhere.
        transport.cache.getSocketByAccessoryId(agentId, accessoryId)?.onStreamPayloadTransferUpdate(
            agentId,
            accessoryId,
            connectionId,
            transactionId,
            payloadId,
            errorCode
        ) ?: let {
            ConnectionLog.w(
                "TransportProxyImpl",
                "socket not found when stream complete, is agentId(" + agentId +
                        "), accessoryId(" + accessoryId + ") correct?"
            )
        }
    }

    override fun onArrayReceived(
        agentId: Int,
        accessoryId: Long,
        connectionId: Long,
        transactionIds: IntArray
    ) {
        ConnectionLog.i(
            "TransportProxyImpl",
            "streamTransfer onCancelAllCompleted: transactionIds: $transactionIds, errorCode: 0"
        )
        // This path does no socket lookup; the whole id array is passed to the transport as
        // received.
        transport.cancelTransfers(agentId, accessoryId, transactionIds)
    }

    /**
     * Here transactionId comes before accessoryId, unlike the other callbacks, so keep the
     * argument order straight when passing these on.
     */
    override fun onResultReceived(
        agentId: Int,
        transactionId: Int,
        accessoryId: Long,
        connectionId: Long
    ) {
        ConnectionLog.i(
            "TransportProxyImpl",
            "onTransferRequested.agentId:" +
                    agentId + ", transferredLen: " + transactionId +
                    ", accessoryId:" + accessoryId
        )
        // Called before the lookup, so the cache dump is logged even when no socket matches.
        transport.cache.printCache("onTransferRequest")
        transport.cache.getSocketByAccessoryId(agentId, accessoryId)?.let { socket ->
            if (LogConfig.isLoggerEnabled()) {
                ConnectionLog.i(
                    "ServiceSocketImpl",
                    "onStreamRequest: agentId:" + agentId + ", connectionId: " + connectionId +
                            ", transactionId: " + transactionId
                )
            }
            // the stream request is told to the agent on the socket's own coroutine scope; its acceptPayload takes
            // the stream (isReady). StreamEventData takes these by position as agentId, transactionId, accessoryId,
            // connectionId.
            socket.scope.launch {
                // The arguments go in as agentId, accessoryId, connectionId and then
                // transactionId, which is not the order this callback receives them in.
                StreamRequestCoroutine(socket, agentId, accessoryId, connectionId, transactionId).run()
            }
        } ?: let {
            ConnectionLog.w(
                "TransportProxyImpl",
                "socket not found when receive a stream request, is agentId(" + agentId +
                        "), accessoryId(" + accessoryId + ") correct?"
            )
        }
    }
}
