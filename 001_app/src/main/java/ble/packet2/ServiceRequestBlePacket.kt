/*
 * Recognises and parses the service request advertisement: the shared three-byte header with
 * payload type 0x05, then a count byte and that many six-byte service hashes. The check method
 * stops after the header. The parse method repeats it, reads the list and wraps it in a
 * ServiceRequestPacket. Any Exception or Error along the way becomes false or null, and parse
 * failures are logged.
 */
package ble.packet2

import app.contract.AdvProtocolType
import app.contract.AdvertiseConverter
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.device6.DeviceHelper
import app.discovery.core.ServiceHash
import app.hex.ByteArrayParser
import app.log5.DiscLog
import packet.ServiceRequestPacket

@OptIn(ExperimentalUnsignedTypes::class)
object ServiceRequestBlePacket {

    fun isServiceRequestBlePacket(packet: ByteArray): Boolean = try {
        val buffer = ByteArrayParser(packet)
        // first byte is magic value.
        val magic = buffer.readByte().toUByte()
        if (magic != 0xafu.toUByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown magic=${magic}")
        }

        // second byte
        val version = buffer.readByte()

        // first two bits is version.
        val v = DeviceHelper.getBitField(version.toInt(), 0b11000000)
        if (v > 0) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unsupported version=${v}")
        }

        // next four bits as advertise type.
        val advTypeData = DeviceHelper.getBitField(version.toInt(), 0b111100)
        val advType = AdvertiseConverter.toBleAdvertiseProtocol(advTypeData)
        if (advType != AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_CONNECT_SERVICE) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown advertise type=${advType}")
        }

        // third byte is payload type.
        val payloadType = buffer.readByte()
        // 0x05 is the payload type that separates this packet from the other formats in this
        // package that share magic 0xAF.
        if (payloadType != 0x05.toByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown payload type=${payloadType}")
        }
        true
    } catch (ptcException: Exception) {
        false
    } catch (ptcException: Error) {
        false
    }

    fun toServiceRequestBlePacket(bytes: ByteArray): ServiceRequestPacket? = try {
        val buffer = ByteArrayParser(bytes)
        // first byte is magic value.
        val magic = buffer.readByte().toUByte()
        // These are the same header checks as isServiceRequestBlePacket, so any packet that passes
        // that check also gets past this point.
        if (magic != 0xafu.toUByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown magic=${magic}")
        }

        // second byte
        val version = buffer.readByte()

        // first two bits is version.
        val v = DeviceHelper.getBitField(version.toInt(), 0b11000000)
        if (v > 0) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unsupported version=${v}")
        }

        // next four bits as advertise type.
        val advTypeData = DeviceHelper.getBitField(version.toInt(), 0b111100)
        val advType = AdvertiseConverter.toBleAdvertiseProtocol(advTypeData)
        if (advType != AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_CONNECT_SERVICE) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unexpected advertise type=${advType}")
        }

        // third byte is payload type.
        val payloadType = buffer.readByte()
        if (payloadType != 0x05.toByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unexpected payload type=${payloadType}")
        }

        // The count byte is signed. 0x02 gives 2 and reads 12 more bytes, and 0 gives an empty
        // list. Any byte from 0x80 up becomes negative, so 1..serviceCount is an empty range and
        // the result is an empty list rather than an error.
        val serviceCount = buffer.readByte().toInt()
        val serviceHashes = buildList {
            for (i in 1..serviceCount) {
                val serviceHash = buffer.readBytes(6)
                // A short read fails the whole packet instead of keeping the hashes read so far,
                // because the throw leaves buildList and lands in the outer catch.
                if (serviceHash.size != 6) {
                    throw ServiceException(ErrorCode.INTERNAL_ERROR, "Invalid service hash.")
                }
                add(ServiceHash(serviceHash))
            }
        }

        // Logged only after every hash is read, so for counts 0 to 127 the logged count equals the
        // list size.
        DiscLog.logWarningWithTag("ServiceRequestBlePacket", "packServiceRequestBlePacket, serviceCount=${serviceCount}")
        ServiceRequestPacket(serviceHashes)
    } catch (ptcException: Exception) {
        DiscLog.logErrorWithTag("ServiceRequestBlePacket", "toServiceRequestPacket failed. msg=${ptcException.message}")
        null
    } catch (ptcException: Error) {
        DiscLog.logErrorWithTag("ServiceRequestBlePacket", "toServiceRequestPacket failed. msg=${ptcException.message}")
        null
    }
}
