package wire

import app.codec.CommonUtils
import app.hex.concat
import app.log5.DiscLog
import packet.GoodbyePayload

/**
 * The packet that withdraws announced services: big-endian magic (ASCII "GDBY"), version, payload
 * length, then the goodbye payload, laid out as packet.ServicePacket lays out the announcing and
 * querying packets. An encode error is logged and yields an empty array.
 */
class AnnouncingPacket(private val payload: GoodbyePayload) {
    val version: Int = 0

    fun encode(): ByteArray = try {
        val body = payload.encode()
        concat(
            CommonUtils.toBigEndianBytes(MAGIC),
            CommonUtils.toBigEndianBytes(version),
            CommonUtils.toBigEndianBytes(body.size),
            body,
        )
    } catch (e: Throwable) {
        DiscLog.reportError("Pack GoodbyePacket error. ${e.message}")
        byteArrayOf()
    }

    override fun toString(): String = "GoodbyePacket={version=$version, payload=$payload}"

    companion object {
        /** ASCII "GDBY". */
        const val MAGIC = 0x47444259
    }
}
