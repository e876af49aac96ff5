package packet

/**
 * Frames a pogo-pin keyboard command as a feature report: the report id, one length byte, then
 * the payload. The keyboard answers with report id + 1 in the same layout.
 */
object PacketCodec {
    fun encode(reportId: Int, payload: ByteArray): ByteArray {
        val frame = ByteArray(payload.size + 2)
        frame[0] = reportId.toByte()
        frame[1] = payload.size.toByte()
        System.arraycopy(payload, 0, frame, 2, payload.size)
        return frame
    }
}
