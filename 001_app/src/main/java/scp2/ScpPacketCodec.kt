package scp2

import connection.scp.RemoteCancelException
import connection.scp.ScpHeader
import connection.scp.ScpPacket
import device.db.TaggedValue
import java.nio.ByteBuffer

/**
 * Turns an SCP packet into bytes and back. Layout: version, serviceType, payloadType, a flag byte
 * (bit 0 payload encrypted, bit 1 server, bit 2 hello, bit 3 crc enabled, bit 4 extension headers
 * follow), structType, payloadLength (4), crc (4, only when enabled), agentAddress (1 length byte
 * and UTF-8), then each fragment header (number, length, fragmentNumber, moreFragment,
 * identification as 1 length byte and UTF-8, a zero number ends the chain), then the payload.
 */
internal object ScpPacketCodec {

    private const val FLAG_ENCRYPTED = 0x01
    private const val FLAG_SERVER = 0x02
    private const val FLAG_HELLO = 0x04
    private const val FLAG_CRC = 0x08
    private const val FLAG_NEXT = 0x10

    fun buildScpPacket(packet: ScpPacket): ByteArray {
        val main = packet.header.main
        val payload = packet.payload.value as? ByteArray ?: ByteArray(0)
        val address = main.agentAddress.toByteArray(Charsets.UTF_8)
        val extensions = java.io.ByteArrayOutputStream()
        var next = main.nextHeader
        while (next != null) {
            if (next is ScpHeader.FragmentHeader) {
                val id = next.identification.toByteArray(Charsets.UTF_8)
                extensions.write(next.getHeaderNumber().toInt())
                extensions.write(3 + id.size)
                extensions.write(next.fragmentNumber.toInt())
                extensions.write(if (next.moreFragment) 1 else 0)
                extensions.write(id.size)
                extensions.write(id)
            }
            next = next.getNextHeader()
        }
        if (extensions.size() > 0) extensions.write(0)
        var flags = 0
        if (main.isPayloadEncrypted) flags = flags or FLAG_ENCRYPTED
        if (main.isServer) flags = flags or FLAG_SERVER
        if (main.isHello) flags = flags or FLAG_HELLO
        if (main.isCrcEnable) flags = flags or FLAG_CRC
        if (extensions.size() > 0) flags = flags or FLAG_NEXT
        val size = 9 + (if (main.isCrcEnable) 4 else 0) + 1 + address.size + extensions.size() + payload.size
        return ByteBuffer.allocate(size).apply {
            put(main.version.toByte())
            put(main.serviceType.toByte())
            put(main.payloadType.toByte())
            put(flags.toByte())
            put(main.structType.toByte())
            putInt(payload.size)
            if (main.isCrcEnable) putInt(main.crc.toInt())
            put(address.size.toByte())
            put(address)
            put(extensions.toByteArray())
            put(payload)
        }.array()
    }

    @Throws(RemoteCancelException::class)
    fun parseScpPacket(bytes: ByteArray): ScpPacket {
        try {
            val buffer = ByteBuffer.wrap(bytes)
            val version = buffer.get().toUByte()
            val serviceType = buffer.get().toUByte()
            val payloadType = buffer.get().toUByte()
            val flags = buffer.get().toInt()
            val structType = buffer.get().toUByte()
            val payloadLength = buffer.getInt()
            val crc = if (flags and FLAG_CRC != 0) buffer.getInt().toUInt() else 0u
            val address = ByteArray(buffer.get().toInt() and 0xFF).also { buffer.get(it) }
            val main = ScpHeader.MainHeader(
                version = version,
                serviceType = serviceType,
                payloadType = payloadType,
                isPayloadEncrypted = flags and FLAG_ENCRYPTED != 0,
                isServer = flags and FLAG_SERVER != 0,
                structType = structType,
                payloadLength = payloadLength.toUInt(),
                isHello = flags and FLAG_HELLO != 0,
                isCrcEnable = flags and FLAG_CRC != 0,
                crc = crc,
                agentAddress = String(address, Charsets.UTF_8)
            )
            if (flags and FLAG_NEXT != 0) {
                var last: ScpHeader.Header2? = null
                var number = buffer.get().toInt() and 0xFF
                while (number != 0) {
                    val length = buffer.get().toInt() and 0xFF
                    val fragmentNumber = buffer.get().toUByte()
                    val moreFragment = buffer.get().toInt() != 0
                    val id = ByteArray(buffer.get().toInt() and 0xFF).also { buffer.get(it) }
                    val header = ScpHeader.FragmentHeader(
                        fragmentNumber, moreFragment, String(id, Charsets.UTF_8),
                        currentHeaderLength = length.toUByte(), currentHeaderNumber = number.toUByte()
                    )
                    last?.setNextHeader(header) ?: run { main.nextHeader = header }
                    last = header
                    number = buffer.get().toInt() and 0xFF
                }
            }
            if (payloadLength < 0 || payloadLength > buffer.remaining()) {
                throw RemoteCancelException(2519, "invalid scp payload length $payloadLength")
            }
            val payload = ByteArray(payloadLength).also { buffer.get(it) }
            return ScpPacket(ScpHeader(main), TaggedValue(payload, 1))
        } catch (e: RemoteCancelException) {
            throw e
        } catch (e: Exception) {
            throw RemoteCancelException(2519, "invalid scp packet: ${e.message}")
        }
    }
}
