/*
 * Prefixes the given entity bytes with the type byte 0x0A.
 */
package app.wifidirect

class DataPacketType10(
    entity: ByteArray
) {

    val type = 0x0A.toByte()

    val payload by lazy { byteArrayOf(type) + entity }
}
