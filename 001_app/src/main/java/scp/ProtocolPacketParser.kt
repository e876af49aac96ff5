/*
 * Decodes a received byte packet into an ScpPacket. parseHeader reads the header through a
 * ByteArrayParser, and the same parser, now positioned after the header, then supplies exactly the
 * header's length in payload bytes. The high nibble of the first byte picks the layout: version 1
 * gives the basic header, and any other value gives the extended header with a chain of service
 * records. Any failure is logged and rethrown as one AccessoryException.
 */
package scp

import app.accessory.exception.AccessoryException
import app.nfc.log.NfcLog
import app.nfc.log.NfcTagLogger
import connection.raw.RawPacket

object ProtocolPacketParser {

    private val logger = NfcTagLogger("NFC-Data", "ProtocolPacketParser")

    /// Parses a protocol packet into its header and payload.
    @Throws(AccessoryException::class)
    fun parseProtocolPacket(packet: ByteArray): ScpPacket =
        try {
            val reader = ByteArrayParser(packet)
            val header = parseHeader(packet, reader)
            // The reader is shared rather than reset, because the payload starts right after the
            // header; a length beyond the remaining bytes makes readBytes throw.
            val rawPacket = RawPacket(
                header.version.toInt() and 0xFF,
                header.isHandshake(),
                header.flags,
                reader.readBytes(header.length)
            )
            ScpPacket(header, rawPacket)
        } catch (ex: Exception) {
            logger.error("parseProtocolPacket error: ", ex)
            throw AccessoryException("invalid nfc pairing data")
        }

    @Throws(AccessoryException::class)
    private fun parseHeader(packet: ByteArray, reader: ByteArrayParser): PacketHeader {
        // Both layouts have 12 fixed header bytes, so shorter packets are rejected before any
        // read.
        if (packet.size < 12) throw AccessoryException("error header length")
        val firstByte = reader.readByte()
        val version = (firstByte.toInt() shr 4).toByte()
        return if (version.toInt() == 1) {
            val secondByte = reader.readByte()
            // In the low nibble of byte 1, bit 0 is the secured flag and bits 1 to 3 become rsvd.
            val flags = (secondByte.toInt() and 0xF).toByte()
            val length = reader.readShort()
            // Bytes 4 to 7 are skipped, and the SPI follows in bytes 8 to 11.
            reader.readBytes(4)
            BasicServiceHeader(
                version = ((firstByte.toInt() and 0xF0) shr 4).toByte(),
                mtype = (firstByte.toInt() and 0x0F).toByte(),
                protocolVersion = ((secondByte.toInt() and 0xF0) shr 4).toByte(),
                spib = BasicServiceHeader.Spib(),
                spi = reader.readBytes(4),
                rsvd = ((flags.toInt() and 0xE) shr 1).toByte(),
                secured = (flags.toInt() and 0x01).toByte(),
                length = length
            )
        } else {
            val serviceTypeCode = firstByte.toInt() and 0x0F
            val secondByte = reader.readByte()
            val protocolVersion = (secondByte.toInt() shr 4)
            // Infix calls bind left to right, so this is (secondByte and 0xF) shr 3, bit 3. isServer is
            // bit 2.
            val rsvd = (secondByte.toInt() and 0xF shr 3) != 0
            val isServer = (secondByte.toInt() and 0x4 shr 2) != 0
            val secured = (secondByte.toInt() and 0x3).toByte()
            val length = reader.readShort()
            // Byte 4 holds the type of the first service record; zero means the header has none.
            var next = reader.readByteOrZero()
            val handshake = (reader.readByte().toInt() and 0x1) != 0
            val iid = reader.readShort()
            val spi = reader.readBytes(4)

            var serviceRecordList = mutableListOf<ServiceRecordList.ServiceRecord>()
            if (next.toInt() != 0) {
                // Each record is laid out as a type byte for the following record, an unsigned
                // length byte, then the value, and it is stored under the type read before it.
                // Example: 0x07 in byte 4, followed by 00 02 AA BB, yields one record (7, AA BB)
                // and the loop stops.
                do {
                    val isLast = reader.readByteOrZero()
                    val varbyteLength = reader.readByteOrZero().toUByte().toInt()
                    // An over-long length stores an empty value without moving the offset. Past
                    // the end, readByteOrZero returns 0, which ends the loop.
                    val tlv = if (reader.offset + varbyteLength > reader.buffer.size) {
                        NfcLog.logError("ByteArrayParser", "index byte array out of range.")
                        ByteArray(0)
                    } else {
                        reader.readBytes(varbyteLength)
                    }
                    serviceRecordList.add(ServiceRecordList.ServiceRecord(next, tlv))
                    next = isLast
                } while (next.toInt() != 0)
            }
            ExtendedServiceHeader(
                version = version,
                `type` = serviceTypeCode.toByte(),
                protocolVersion = protocolVersion.toByte(),
                rsvd = rsvd,
                isServer = isServer,
                secured = secured,
                serviceRecords = ServiceRecordList(serviceRecordList),
                spi = spi,
                length = length,
                handshake = handshake,
                iid = iid
            )
        }
    }

}
