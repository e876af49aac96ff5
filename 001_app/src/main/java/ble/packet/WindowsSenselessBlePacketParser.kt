/*
 * Parses a senseless advertisement that starts after a caller-chosen number of bytes in one
 * payload. It reads the type and flags, the model id and a protocol version byte with two flag
 * bits, then hands every remaining byte to the ability block parser. Fields this layout lacks are
 * filled with fixed values.
 */
package ble.packet

import app.device6.DeviceHelper.Companion.getBitField
import app.hex.ByteArrayParser
import app.codec.CommonUtils
import app.codec.parseSenselessDiscoveryPacket
import app.contract.AdvertiseConverter.toBleAdvertiseProtocol
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException

object WindowsSenselessBlePacketParser {

    /**
     * Returns null only when the ability block parser does. Any other failure is thrown as a
     * ServiceException, with non-service exceptions and errors wrapped as INTERNAL_ERROR.
     */
    @Throws(ServiceException::class)
    fun unpackWindowsSenselessBlePacket(skipCount: Int, payload: ByteArray): SenselessBlePacket? {
        try {
            val payloadParser = ByteArrayParser(payload)
            payloadParser.readBytes(skipCount) //skip leading bytes

            //Type and Flags
            val typeAndFlags = payloadParser.readByte()
            val protocolHeaderVersion = getBitField(typeAndFlags.toInt(), 0b11000000)
            val advertiseProtocolType = toBleAdvertiseProtocol(getBitField(typeAndFlags.toInt(), 0b00111100))
            val isEncrypted = getBitField(typeAndFlags.toInt(), 0b00000001) == 1

            //Model Id
            val modelId = payloadParser.readBytes(3)

            //Protocol Version - 1Byte
            val protocolVer = payloadParser.readByte()
            // Bit 7 of the protocol version byte is caltavo and bit 6 is pairingBtMac; the
            // remaining bits are dropped.
            val caltavo = getBitField(protocolVer.toInt(), 0b10000000) == 1
            val pairingBtMac = getBitField(protocolVer.toInt(), 0b01000000) == 1

            //Ability Publish Info
            val info = CommonUtils.parseSenselessDiscoveryPacket(payloadParser.readRemaining()) ?: return null

            if (modelId.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }

            // The fixed fill-ins are periliProtection 0, qcAdvProtocolVer 6, a MAC from createZero
            // and an empty nickname.
            return SenselessBlePacket(
                version = protocolHeaderVersion,
                advProtocolType = advertiseProtocolType,
                modelId = ModelId(modelId),
                caltavo = caltavo,
                pairingBtMac = pairingBtMac,
                periliProtection = 0,
                info = info,

                qcAdvProtocolVer = 6,
                macAddress = ResolvableDeviceId.ResolvableDeviceIdFactory.createZero(),
                nickName = ""
            )
        }catch (exception: ServiceException){
            throw exception
        }catch (exception: Exception){
            throw ServiceException(ErrorCode2.INTERNAL_ERROR, "packWindowsSenselessBlePacket error. ${exception.message}")
        }catch (error: Error){
            throw ServiceException(ErrorCode2.INTERNAL_ERROR, "packWindowsSenselessBlePacket error. ${error.message}")
        }
    }

}
