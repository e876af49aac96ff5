package announcing

import app.codec.CommonUtils
import app.hex.concat
import discovery.announce.AnnouncingPayload

/**
 * A fusion announcing packet: the answer to a query, carrying the local service info. Packed as
 * big-endian magic ("FSAN"), version, payload length, then the payload.
 */
class AnnouncingPacket(val version: Int, val type: Int, val payload: AnnouncingPayload) {

    constructor(payload: AnnouncingPayload) : this(0, 2, payload)

    fun pack(): ByteArray {
        val body = payload.toBytes()
        return concat(
            CommonUtils.toBigEndianBytes(MAGIC),
            CommonUtils.toBigEndianBytes(version),
            CommonUtils.toBigEndianBytes(body.size),
            body
        )
    }

    override fun toString(): String = "AnnouncingPacket={version=$version, payload=$payload}"

    companion object {
        /** ASCII "FSAN". */
        const val MAGIC = 0x4653414E
    }
}
