/*
 * Turns stream-transfer status callbacks for one connection into serialized AgentEvent messages
 * and passes them, with connectionKey, to the supplied callback. A result callback becomes a
 * PAYLOAD_REQUEST for the link id, and a progress callback becomes a PAYLOAD_UPDATE with a mapped
 * status and byte count. Array callbacks are dropped.
 */
package app.connection.server

import callbacks3.StatusEventListener
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.InternalPayloadType

class PayloadStatusListener(
    private val connectionKey: String,
    private val callback: (String, ByteArray) -> Boolean
) : StatusEventListener {
    override fun onArrayReceived(
        flags: Int,
        connId: Long,
        timeStamp: Long,
        status: IntArray
    ) {

    }

    override fun onResultReceived(
        errorCode: Int,
        linkId: Int,
        timeStamp: Long,
        connId: Long
    ) {
        // The request event always carries SUCCESS and uses linkId as the payload id, and
        // errorCode and connId are not included.
        val transferStatus = InternalPayloadBuffer.TransferStatus.SUCCESS
        callback(
            connectionKey,
            AgentEvent.newBuilder().apply {
                type = AgentEvent.EventType.PAYLOAD_REQUEST
                payload = InternalPayloadBuffer.newBuilder().apply {
                    type = InternalPayloadType.STREAM
                    id = linkId
                    status = transferStatus
                }.build()
            }.build().toByteArray()
        )
    }

    override fun onIntsReceived(
        connId: Int,
        linkId: Long,
        timeStamp: Long,
        payloadId: Int,
        transferredBytes: Long,
        errorCode: Int
    ) {
        // Maps the numeric error code onto a transfer status: 0 gives SUCCESS, 9 gives CANCELED,
        // and any other value, such as 5, gives FAILURE. The raw code is also copied into the
        // event.
        val status = when (errorCode) {
            0 -> InternalPayloadBuffer.TransferStatus.SUCCESS
            9 -> InternalPayloadBuffer.TransferStatus.CANCELED
            else -> InternalPayloadBuffer.TransferStatus.FAILURE
        }
        callback(
            connectionKey,
            AgentEvent.newBuilder().apply {
                type = AgentEvent.EventType.PAYLOAD_UPDATE
                this.errorCode = errorCode
                payload = InternalPayloadBuffer.newBuilder().apply {
                    type = InternalPayloadType.STREAM
                    id = payloadId
                    this.status = status
                    transferredLength = transferredBytes
                }.build()
            }.build().toByteArray()
        )
    }


}
