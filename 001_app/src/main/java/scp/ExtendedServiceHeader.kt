package scp

import connection.raw.ConnectType2

/**
 * SCP header of version 2 and up, 12 bytes then the service records: version (high nibble) and
 * service type (low nibble); protocol version (high nibble), rsvd (bit 3), isServer (bit 2) and
 * secured (bits 1..0); big-endian length; first record tag; handshake (bit 0); big-endian iid;
 * 4 spi bytes. isSecured() reports the sender's server bit, which tells a processor's packet.
 */
class ExtendedServiceHeader(
    override val version: Byte,
    val type: Byte,
    val protocolVersion: Byte,
    val rsvd: Boolean,
    val isServer: Boolean,
    val secured: Byte,
    val serviceRecords: ServiceRecordList,
    val spi: ByteArray,
    override val length: Int,
    val handshake: Boolean,
    val iid: Int,
) : PacketHeader {

    override val flags: Byte
        get() = ((if (rsvd) 0x8 else 0) or (if (isServer) 0x4 else 0) or (secured.toInt() and 0x3)).toByte()

    override val serviceType: ConnectType2
        get() = ConnectType2.fromCode(type.toInt() and 0xF)

    override val agentAddress: ByteArray
        get() = spi

    override fun isSecured(): Boolean = isServer

    override fun isHandshake(): Boolean = handshake

    override fun encode(): ByteArray = byteArrayOf(
        (((version.toInt() and 0xF) shl 4) or (type.toInt() and 0xF)).toByte(),
        (((protocolVersion.toInt() and 0xF) shl 4) or flags.toInt()).toByte(),
        (length ushr 8).toByte(),
        length.toByte(),
        serviceRecords.firstTag(),
        (if (handshake) 1 else 0).toByte(),
        (iid ushr 8).toByte(),
        iid.toByte(),
    ) + spi.copyOf(SPI_SIZE) + serviceRecords.encode()

    override fun toString() = "ExtendedServiceHeader(version=$version, type=$type, " +
        "protocolVersion=$protocolVersion, isServer=$isServer, secured=$secured, handshake=$handshake, " +
        "iid=$iid, length=$length, records=$serviceRecords)"

    companion object {
        private const val SPI_SIZE = 4
    }
}
