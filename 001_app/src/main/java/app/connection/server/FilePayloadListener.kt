/*
 * Forwards file-transfer events for one client as serialized AgentEvents through the given
 * callback. An incoming file announcement becomes a PAYLOAD_REQUEST and each progress report
 * becomes a PAYLOAD_UPDATE, both carrying a FILE payload keyed by the transfer id. Long-array and
 * accessory stream events produce nothing. The callback's Boolean result is never checked.
 */
package app.connection.server

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.InternalPayloadType
import callbacks3.EventSource as Accessory
import callbacks3.DeviceEventListener
import datatrans.transport.FileProgress

class FilePayloadListener(
    private val clientId: String,
    private val callback: (String?, ByteArray) -> Boolean
) : DeviceEventListener {
    /**
     * Long-array payloads produce no event.
     */
    override fun onLongsReceived(
        id: Int,
        totalSize: Long,
        payloadSize: Long,
        data: IntArray,
    ) = Unit

    override fun onStringReceived(
        requestId: Int,
        totalSize: Long,
        payloadSize: Long,
        transId: Int,
        fileName: String,
        totalLength: Long,
    ) {
        // The file name goes in as UTF-8 payload data. requestId, totalSize and payloadSize are
        // not forwarded.
        val payload = InternalPayloadBuffer.newBuilder().apply {
            type = InternalPayloadType.FILE
            id = transId
            data = ByteString.copyFromUtf8(fileName)
            this.totalLength = totalLength
        }.build()
        val event = AgentEvent.newBuilder().apply {
            type = AgentEvent.EventType.PAYLOAD_REQUEST
            this.payload = payload
        }.build()
        callback.invoke(clientId, event.toByteArray())
    }

    override fun onAccessoryEvent(
        accessory: Accessory,
        transId: Int,
        totalSize: Long,
        payloadSize: Long,
        streamId: Int,
        streamName: String,
        length: Long,
        bytesRead: Int
    ) = Unit

    override fun onAccessoryDispatched(
        accessory: Accessory,
        transId: Int,
        totalSize: Long,
        payloadSize: Long,
        fileProgrss: FileProgress,
        length: Long
    ) {
        // Unlike the request event, the update also carries status, transferred length and error
        // code from the progress object, so a receiver can follow a transfer by its id.
        val event = AgentEvent.newBuilder().apply {
            type = AgentEvent.EventType.PAYLOAD_UPDATE
            val payload = InternalPayloadBuffer.newBuilder().apply {
                type = InternalPayloadType.FILE
                id = fileProgrss.transactionId
                data = ByteString.copyFromUtf8(fileProgrss.fileName)
                totalLength = fileProgrss.totalLength
                status = fileProgrss.status
                transferredLength = fileProgrss.progress
            }.build()
            this.payload = payload
            errorCode = fileProgrss.errorCode
        }.build()
        callback.invoke(clientId, event.toByteArray())
    }
}
