package scp

import connection.raw.ConnectType2

/**
 * Version 1 SCP header, 12 bytes: version (high nibble) and mtype (low nibble); protocol version
 * (high nibble), rsvd (bits 3..1) and secured (bit 0); big-endian length; 4 reserved spib bytes;
 * 4 spi bytes. Version 1 has no handshake exchange, so every packet may open a connection.
 */
class BasicServiceHeader(
    override val version: Byte,
    val mtype: Byte,
    val protocolVersion: Byte,
    val spib: Spib?,
    val spi: ByteArray,
    val rsvd: Byte,
    val secured: Byte,
    override val length: Int,
) : PacketHeader {

    /** The reserved block ahead of the spi; it carries no fields and is sent as zeros. */
    class Spib

    override val flags: Byte
        get() = (((rsvd.toInt() shl 1) and 0xE) or (secured.toInt() and 0x1)).toByte()

    override val serviceType: ConnectType2
        get() = when (mtype.toInt()) {
            0x01 -> ConnectType2.fromCode(0)
            0x02 -> ConnectType2.fromCode(1)
            else -> ConnectType2.UNKNOWN
        }

    override val agentAddress: ByteArray
        get() = spi

    override fun isSecured(): Boolean = secured.toInt() != 0

    override fun isHandshake(): Boolean = true

    override fun encode(): ByteArray = byteArrayOf(
        (((version.toInt() and 0xF) shl 4) or (mtype.toInt() and 0xF)).toByte(),
        (((protocolVersion.toInt() and 0xF) shl 4) or flags.toInt()).toByte(),
        (length ushr 8).toByte(),
        length.toByte(),
    ) + ByteArray(SPIB_SIZE) + spi.copyOf(SPI_SIZE)

    override fun toString() = "BasicServiceHeader(version=$version, mtype=$mtype, " +
        "protocolVersion=$protocolVersion, secured=$secured, rsvd=$rsvd, length=$length)"

    companion object {
        private const val SPIB_SIZE = 4
        private const val SPI_SIZE = 4
    }
}
