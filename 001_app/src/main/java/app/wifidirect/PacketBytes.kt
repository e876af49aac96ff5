/*
 * Wraps a raw byte array as a distinct typed value.
 */
package app.wifidirect

class PacketBytes(
    val data: ByteArray,
)
