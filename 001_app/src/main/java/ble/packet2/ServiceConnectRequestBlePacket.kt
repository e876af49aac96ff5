/*
 * Recognises and parses the connect request advertisement. It has a three-byte header (magic 0xAF,
 * a byte holding version and advertise type, payload type 0), then a six-byte hashed device id and
 * a six-byte service hash. The check method only validates the header. The parse method repeats
 * the same header checks, reads the two six-byte fields and builds a RouterConfig. Both turn any
 * thrown Exception or Error into a plain false or null, so callers see no exception.
 */
package ble.packet2

import app.contract.AdvProtocolType
import app.contract.AdvertiseConverter
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import app.device6.DeviceHelper
import app.discovery.core.ServiceHash
import app.hex.ByteArrayParser
import app.log5.DiscLog
import app.router.RouterConfig

@OptIn(ExperimentalUnsignedTypes::class)
object ServiceConnectRequestBlePacket {

    fun isServiceConnectRequestBlePacket(data: ByteArray): Boolean = try {
        val buffer = ByteArrayParser(data)
        // first byte is magic value.
        val magic = buffer.readByte().toUByte()
        // The signed byte is widened first: 0xAF read as a Byte is -81, so only the UByte form
        // compares equal to 175.
        if (magic != 0xAFu.toUByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown magic=${magic}")
        }

        // second byte
        val version = buffer.readByte()

        // first two bits is version.
        val v = DeviceHelper.getBitField(version.toInt(), 0b11000000)
        // Any nonzero value in the top two bits is rejected, so only version 0 headers pass.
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
        // Payload type 0 marks this packet. The sibling parsers in this package expect 0x05, 0x06
        // and 0x01 in the same position, so this byte is what tells the formats apart.
        if (payloadType != 0.toByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown payload type=${payloadType}")
        }
        true
    } catch (e: Exception) {
        false
    } catch (e: Error) {
        false
    }


    fun toServiceConnectRequestBlePacket(data: ByteArray): RouterConfig? = try {
        val buffer = ByteArrayParser(data)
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
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unexpected advertise type=${advType}")
        }

        // third byte is payload type.
        val payloadType = buffer.readByte()
        if (payloadType != 0.toByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unexpected payload type=${payloadType}")
        }

        val random = ResolvableDeviceId.random
        val hashedDeviceId = ResolvableDeviceId.fromBytes(buffer.readBytes(6))

        // A well-formed packet is 15 bytes: 3 header, 6 device id and 6 service hash. If readBytes
        // hands back fewer than six bytes here, the size check throws and the method returns null.
        val serviceHash = buffer.readBytes(6)
        if (serviceHash.size != 6) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Invalid service hash.")
        }

        RouterConfig(
            2,
            hashedDeviceId,
            ServiceHash(serviceHash),
        )
    } catch (ptcException: Exception) {
        DiscLog.logErrorWithTag("ServiceConnectRequestBlePacket", "toServiceConnectRequestPacket failed. msg=${ptcException.message}")
        null
    } catch (ptcException: Error) {
        DiscLog.logErrorWithTag("ServiceConnectRequestBlePacket", "toServiceConnectRequestPacket failed. msg=${ptcException.message}")
        null
    }
}
