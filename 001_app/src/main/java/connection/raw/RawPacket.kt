/*
 * Holds a packet's version, compression flag, type byte and payload; subclasses may override
 * payloadBytes.
 */
package connection.raw

import app.hex.bytesToHex

open class RawPacket(
    val version: Int,
    val compressed: Boolean,
    val payloadType: Byte,
    val payload: ByteArray
) {
    open fun payloadBytes(): ByteArray = payload

    /**
     * toUByte prints a type byte of -1 as 255.
     */
    override fun toString() = "[version=${version}, payloadType=${payloadType.toUByte()}, payload=${bytesToHex(payload)}]"
}
