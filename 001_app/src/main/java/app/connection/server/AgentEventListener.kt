/*
 * Turns low-level data-channel events for one connection into serialized AgentEvent protobuf
 * messages and hands them, tagged with connectionKey, to the supplied callback. Received bytes
 * become a PAYLOAD_RECEIVE event carrying a BYTES payload, status changes become
 * AGENT_DISCONNECTED events, and message and long-array events are ignored.
 */
package app.connection.server

import callbacks3.DataEventListener
import app.databus.LongPair
import app.peer.PeerAgentInternal
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.InternalPayloadType

class AgentEventListener(
    private val connectionKey: String,
    private val callback: (String, ByteArray) -> Boolean
) : DataEventListener {
    override fun onMessageEvent(connID: Long, msg: PeerAgentInternal) {

    }

    override fun onDataReceived(
        sessionId: Long,
        connID: Long,
        timeStamp: Long,
        buffer: ByteArray,
        offset: Int,
        len: Int,
        flags: Int,
        extra: LongPair
    ) {
        val message = InternalPayloadBuffer.newBuilder().apply {
            type = InternalPayloadType.BYTES
            // Only the len bytes starting at offset are copied, so with offset 10 and len 20 the
            // payload is 20 bytes long.
            data = ByteString.copyFrom(buffer, offset, len)
        }.build()
        callback(connectionKey, AgentEvent.newBuilder().apply {
            type = AgentEvent.EventType.PAYLOAD_RECEIVE
            payload = message
        }.build().toByteArray())
    }

    override fun onLongArrayReceived(
        id: Long,
        code: Int,
        timeStamp: Long,
        linkId: Long,
        buffer: LongArray,
    ) {
    }


    override fun onStatusChanged(event: Int, connID: Long, timeStamp: Long) {
        callback(connectionKey, AgentEvent.newBuilder().apply {
            // Every status event, whatever its value, is reported as a disconnect, and the raw
            // event code travels in errorCode.
            type = AgentEvent.EventType.AGENT_DISCONNECTED
            errorCode = event
        }.build().toByteArray())
    }

}
