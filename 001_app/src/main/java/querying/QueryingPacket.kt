package querying

import ancs.QueryPayload
import app.codec.CommonUtils
import app.hex.concat
import tlv.TlvCodec
import tlv.TlvType

/**
 * A fusion querying packet: the question for a service id that a peer publishing it answers with an
 * announcing packet. Packed as its sibling AnnouncingPacket: big-endian magic ("FSQU"), version, payload
 * length, then the payload (the service id under 0x201 inside 0x200, as FusionMsgReceiver reads it).
 */
class QueryingPacket(val version: Int, val payload: QueryPayload) {

    fun pack(): ByteArray {
        val body = TlvCodec.pack(0x200, TlvType.CONSTRUCTED, TlvCodec.pack(0x201, TlvType.BYTES, payload.serviceId.toByteArray()))
        return concat(
            CommonUtils.toBigEndianBytes(MAGIC),
            CommonUtils.toBigEndianBytes(version),
            CommonUtils.toBigEndianBytes(body.size),
            body
        )
    }

    override fun toString(): String = "QueryingPacket(version=$version, payload=$payload)"

    companion object {
        /** ASCII "FSQU". */
        const val MAGIC = 0x46535155
    }
}
