package message

import app.codec.CommonUtils
import app.device5.MessageEnvelope
import app.hex.bytesToHex
import connection.raw.RawPacket
import error.codes.CodedException

/**
 * One pairing message as the beacon pair contracts read it. An uncompressed packet's first byte
 * is its message type and the rest its payload; a compressed packet holds a typed envelope whose
 * type is the message type and whose data is the payload. [data] is the payload.
 */
class PayloadReceiver(
    val version: Int,
    val compressed: Boolean,
    val messageType: Byte,
    val payload: ByteArray,
) {
    /** The type the contracts are picked by: the message type. */
    val payloadType: Byte get() = messageType

    val data: ByteArray get() = payload

    override fun toString(): String =
        "[version=$version, compressed=$compressed, messageType=$messageType, payload=${payload.bytesToHex()}]"
}

/**
 * Splits a received packet into its message type and payload. An empty packet, or a compressed
 * one that holds no envelope, throws CodedException (code 1).
 */
fun CommonUtils.buildPacket(packet: RawPacket): PayloadReceiver {
    val bytes = packet.payloadBytes()
    if (packet.compressed) {
        val envelope = try {
            MessageEnvelope.parseFrom(bytes)
        } catch (e: Exception) {
            throw CodedException(1, "payload envelope invalid: ${e.message}")
        }
        return PayloadReceiver(packet.version, true, envelope.msgType.toByte(), envelope.data.toByteArray())
    }
    if (bytes.isEmpty()) throw CodedException(1, "payload empty")
    return PayloadReceiver(packet.version, false, bytes[0], bytes.copyOfRange(1, bytes.size))
}
