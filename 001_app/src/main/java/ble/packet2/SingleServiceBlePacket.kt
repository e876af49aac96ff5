/*
 * Recognises and parses the single service advertisement: the shared three-byte header with
 * payload type 0x01, then three six-byte fields for the hashed device id, the service hash and the
 * MAC address hash. The check method validates just the header. The parse method repeats that,
 * reads the three fields and returns a SessionFactory in its three-argument shape, which is the
 * shape createSession needs. Exceptions and Errors become false or null.
 */
package ble.packet2

import app.contract.AdvProtocolType
import app.contract.AdvertiseConverter
import app.contract.ErrorCode2 as ErrorCode
import app.contract.MacAddressHash
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import app.device6.DeviceHelper
import app.discovery.core.ServiceHash
import app.hex.ByteArrayParser
import app.log5.DiscLog

@OptIn(ExperimentalUnsignedTypes::class)
object SingleServiceBlePacket {

    fun isSingleServiceBlePacket(bytes: ByteArray): Boolean = try {
        val buffer = ByteArrayParser(bytes)
        // first byte is magic value.
        val magic = buffer.readByte().toUByte()
        // Lowercase 0xafu here and 0xAFu in the parser are the same value, 175.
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
        // 0x01 tells this packet apart from the connect request, which has the same magic and
        // header but payload type 0 and no MAC hash.
        if (payloadType != 0x01.toByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown payload type=${payloadType}")
        }
        true
    } catch (e: Exception) {
        false
    } catch (e: Error) {
        false
    }

    /**
     * Does not depend on isSingleServiceBlePacket being called first, because it repeats every
     * header check itself.
     */
    fun toSingleServiceBlePacket(bytes: ByteArray): SessionFactory? = try {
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
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unexpected advertise type=${advType}")
        }

        // third byte is payload type.
        val payloadType = buffer.readByte()
        if (payloadType != 0x01.toByte()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unexpected payload type=${payloadType}")
        }

        val random = ResolvableDeviceId.random
        val hashedDeviceId = ResolvableDeviceId.fromBytes(buffer.readBytes(6))

        // A well-formed packet is 21 bytes: 3 header plus three 6-byte fields. The size checks on
        // the two hash fields make a shorter packet fail here or below.
        val serviceHash = buffer.readBytes(6)
        if (serviceHash.size != 6) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Invalid service hash.")
        }

        // Read last, after the service hash. This field lets createSession set status without
        // meeting a null macHash.
        val macAddressHash = buffer.readBytes(6)
        if (macAddressHash.size != 6) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Invalid mac hash.")
        }

        // The named arguments pick the three-argument constructor, so this instance holds no
        // LruCache or Context.
        SessionFactory(
            deviceId = hashedDeviceId,
            serviceHash = ServiceHash(serviceHash),
            macHash = MacAddressHash(macAddressHash),
        )
    } catch (ptcException: Exception) {
        DiscLog.logErrorWithTag("SingleServiceBlePacket", "toSingleServiceBlePacket failed. msg=${ptcException.message}")
        null
    } catch (ptcException: Error) {
        DiscLog.logErrorWithTag("SingleServiceBlePacket", "toSingleServiceBlePacket failed. msg=${ptcException.message}")
        null
    }
}
