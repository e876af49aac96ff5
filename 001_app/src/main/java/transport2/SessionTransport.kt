package transport2

import app.send.SendResult
import com.heytap.accessory.bean.GeneralException
import com.oplus.pantaconnect.transport.agent.BaseSocket
import com.oplus.pantaconnect.transport.agent.DataMessage
import com.oplus.pantaconnect.transport.agent.SendRequest
import protocol.message.Frame
import protocol.message.PacketWriter

/**
 * The transfer providers' connection to one accessory: each message is a frame on the accessory's link whose
 * session is the message's channel; [open] configures those sessions and hands their frames to a listener.
 */
class SessionTransport(private val accessoryId: Long) : BaseSocket.Transport {

    /** Configures the accessory's sessions [channels]; [onFrame] hears each frame's bytes by its channel. */
    fun open(channels: List<Int>, onFrame: (channel: Int, bytes: ByteArray) -> Unit) {
        val listener = object : TransportSender.Listener {
            override fun onMessageReceived(accessoryId: Long, sessionId: Long, message: Frame?) {
                val payload = message?.getPayload() ?: return
                val offset = message.offset()
                onFrame(sessionId.toInt(), payload.array().copyOfRange(offset, offset + message.getPayloadLength()))
            }
        }
        channels.forEach {
            TransportSender.getInstance().configureSession(accessoryId, it.toLong(), 4, TransportLimits.PRIORITY_NORMAL)
            TransportSender.getInstance().listen(accessoryId, it.toLong(), listener)
        }
    }

    override fun sendMessage(message: DataMessage): Int = write(message.channelId, message.data, 0, message.size)

    @Throws(GeneralException::class)
    fun write(request: SendRequest): Int = write(request.channelId, request.data, request.offset, request.length)

    /** 0 once the frame is queued on the session, 20006 when the accessory has no such session. */
    private fun write(channelId: Int, data: ByteArray, offset: Int, length: Int): Int {
        val frame = Frame.create(length, accessoryId, channelId.toLong())
        PacketWriter(frame).writeBytes(data.copyOfRange(offset, offset + length), length)
        return if (TransportSender.getInstance().send(accessoryId, frame) == SendResult.SendStatus.SEND_SUCCESS) 0 else 20006
    }
}
