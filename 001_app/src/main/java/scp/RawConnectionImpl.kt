/*
 * Implements a RawChannel for one connection id. Building an instance registers a
 * SessionPayloadListener that pushes inbound payloads into the shared flow. setListener forwards
 * that flow to a sink. write frames outbound payloads and queues them on the transport sender.
 * close cancels the scope and unregisters the listener, so collection and pending emits stop; a
 * later setListener launches nothing.
 */
package scp

import accessory.ScpAccessoryManager
import app.codec.CommonUtils
import app.connection.server.RawPayloadForwardCoroutine
import app.hex.bytesToHex
import app.nfc.log.NfcTagLogger
import connection.raw.RawChannel
import datatrans.logging.DatatransLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import protocol.message.Frame
import protocol.message.PacketWriter
import app.send.SendResult
import transport2.TransportSender

class RawConnectionImpl(
    override val connectionId: Long,
    val payloadChannel: MutableSharedFlow<ByteArray>,
) : RawChannel {

    private val logger = NfcTagLogger("SCP-COMPAT", "RawConnection")
    /**
     * This IO scope is shared with SessionPayloadListener, whose emits run in it. Cancelling it
     * stops both the collector and those emits.
     */
    internal val scope = CoroutineScope(Dispatchers.IO)
    private var collectJob: Job? = null
    private val payloadListener = SessionPayloadListener(this)

    init {
        ScpAccessoryManager.registerPayloadReceiver(connectionId, payloadListener)
    }

    override fun setListener(sink: RawPayloadForwardCoroutine?) {
        // Cancelling the previous job keeps a single collector. A null sink still collects but
        // drops every payload.
        collectJob?.cancel()
        collectJob = scope.launch {
            logger.debug("registerReceiver: $sink")
            payloadChannel.collect(object : FlowCollector<ByteArray> {
                override suspend fun emit(value: ByteArray) {
                    logger.debug("payload flow collect: ${bytesToHex(value)}")
                    sink?.invoke(value)
                }
            })
        }
    }

    override fun write(payload: ByteArray) {
        val connId = connectionId
        val frame = Frame.create(payload.size, connId, 7L)
        // A null frame aborts the write, and nothing is queued.
        if (frame == null) {
            logger.error("compose accessory payload error")
            return
        }

        val writer = PacketWriter(frame)
        try {
            writer.writeBytes(payload, payload.size)
        } catch (e: java.lang.Exception) {
            logger.error("send: error:${CommonUtils.stackTraceToString(e)}")
            return
        }

        val sender = TransportSender.getInstance()
        // The enqueue runs under the sender's monitor, so it is serialized with other code locking
        // the same instance. An id of -1 yields SEND_ERROR_INVALID_PARAMS without queueing. The
        // result is only logged, never returned.
        val sendMessageResult = synchronized(sender) {
            if (connId != -1L) {
                sender.queue.enqueue(connId, frame)
            } else {
                SendResult.SendStatus.SEND_ERROR_INVALID_PARAMS
            }
        }
        logger.info("sendMessageResult: $sendMessageResult")
    }

    override fun close() {
        logger.info("close")
        scope.cancel()
        val payloadReceivers = ScpAccessoryManager.payloadReceivers
        val connId = connectionId;
        val list = payloadReceivers[connId]
        // When no list exists for this id, nothing is removed or logged. Otherwise only this
        // channel's listener is removed, and the list entry itself stays.
        if (list != null) {
            DatatransLog.debugWithTag(
                "SCP-Conn ScpAccessoryManager",
                "unregisterPayloadReceiver: $connId, removeResult: ${
                    list.remove(
                        payloadListener
                    )
                }"
            )
        }
    }

}
