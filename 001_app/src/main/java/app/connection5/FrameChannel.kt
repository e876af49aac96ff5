package app.connection5

import protocol.message.Frame

/**
 * The framing a link's reader and writer share: on the wire each frame is its two-byte big-endian
 * length, then the frame (the links' readers read it back so). The CRCs that the readers check
 * when crcEnabled is on are written by no writer, so it stays off.
 */
class FrameChannel {
    @Volatile
    var crcEnabled = false

    /** The frame protocol of the accessory the link frames for (its frame type); frames go as above whatever it is. */
    var frameProtocol: Byte = 0

    fun setProtocol(protocol: Byte) {
        frameProtocol = protocol
    }

    /** The role of the link's end (1 client, 2 server), which the L2CAP link sets; frames go as above whatever it is. */
    var linkRole: Int = 0

    fun setRole(role: Int) {
        linkRole = role
    }

    /** Whether the link's traffic is paused (Connection2.setPaused), which no caller sets. */
    @Volatile
    var paused = false

    /** Puts the frame's length in front of it for the write. */
    fun onWriteStart(frame: Frame, linkType: Int) {
        val length = frame.getPayloadLength()
        frame.reserveHeader(2)
        frame.setHeaderByte((length shr 8 and 0xff).toByte(), 0)
        frame.setHeaderByte((length and 0xff).toByte(), 1)
    }

    /** Takes the length off again once written, so that a retransmission is framed afresh. */
    fun onWriteEnd(frame: Frame, linkType: Int) {
        frame.getPayload().setOffset(frame.offset() + 2)
        frame.getPayload().setLength(frame.getPayloadLength() - 2)
        frame.headerLength -= 2
    }
}
