/*
 * Recognises and parses the service response advertisement: the shared three-byte header with
 * payload type 0x06, a six-byte server device id, a count byte and that many six-byte service
 * hashes. The check method validates only the header. The parse method repeats that, reads the
 * body and returns a kind 0 OptionsWrapper holding the ProtocolDeviceId and the hash list. Every
 * Exception or Error becomes false or null, and parse failures are logged with their message.
 */
package ble.packet2

import app.contract.AdvProtocolType
import app.contract.AdvertiseConverter
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import app.device6.DeviceHelper
import app.discovery.core.ServiceHash
import app.hex.ByteArrayParser
import app.log5.DiscLog

object ServiceResponseBlePacket {

    fun isServiceResponseBlePacket(bytes: ByteArray): Boolean = try {
        val buffer = ByteArrayParser(bytes)
        // first byte is magic value.
        val magic = buffer.readByte().toUByte()
        if (magic != 0xAFu.toUByte()) {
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
        // Payload type 0x06 is the only header value that differs from the request format's 0x05.
        if (payloadType != 0x06.toByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown payload type=${payloadType}")
        }
        true
    } catch (ptcException: Exception) {
        false
    } catch (ptcException: Error) {
        false
    }


    fun toServiceResponseBlePacket(bytes: ByteArray): OptionsWrapper? = try {
        val buffer = ByteArrayParser(bytes)
        // first byte is magic value.
        val magic = buffer.readByte().toUByte()
        // Unlike isServiceResponseBlePacket, the parse logs each rejection before returning null.
        if (magic != 0xAFu.toUByte()) {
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
        if (payloadType != 0x06.toByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unexpected payload type=${payloadType}")
        }

        // The device id comes before the count, so a response with two services is 3 + 6 + 1 + 12
        // = 22 bytes.
        val serverProtocolDeviceId = ProtocolDeviceId.ProtocolDeviceIdFactory.create(buffer.readBytes(6), null)


        // The count byte is signed: bytes 0x80 to 0xFF turn negative and give an empty range, so
        // the list comes out empty instead of failing.
        val serviceCount = buffer.readByte().toInt()
        val serviceHashes = buildList {
            for (i in 1..serviceCount) {
                val serviceHash = buffer.readBytes(6)
                // A truncated hash aborts the whole parse through the outer catch, so no partial
                // list is ever returned.
                if (serviceHash.size != 6) {
                    throw ServiceException(ErrorCode.INTERNAL_ERROR, "Invalid service hash.")
                }
                add(ServiceHash(serviceHash))
            }
        }

        DiscLog.logWarningWithTag("ServiceResponseBlePacket", "packServiceResponseBlePacket, serverProtocolDeviceId=${serverProtocolDeviceId.displayId}, serviceCount=${serviceCount}")
        // Kind 0 tells OptionsWrapper that deviceId holds the ProtocolDeviceId and payload holds
        // the List of ServiceHash, and readers must cast to match.
        OptionsWrapper(0, serverProtocolDeviceId, serviceHashes)
    } catch (ptcException: Exception) {
        DiscLog.logErrorWithTag("ServiceResponseBlePacket", "toServiceResponsePacket failed. msg=${ptcException.message}")
        null
    } catch (ptcException: Error) {
        DiscLog.logErrorWithTag("ServiceResponseBlePacket", "toServiceResponsePacket failed. msg=${ptcException.message}")
        null
    }
}
