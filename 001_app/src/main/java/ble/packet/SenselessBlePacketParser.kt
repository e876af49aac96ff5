/*
 * Unpacks a senseless BLE advertisement from a header and a payload into a SenselessBlePacket. The
 * header gives the type and flags, the model id, a protocol version byte carrying two flag bits,
 * and an ability publish block. The payload gives a six-byte resolvable MAC, an optional protocol
 * version byte and the nickname. Failures are logged and turn into null, and so does an ability
 * block that cannot be parsed.
 */
package ble.packet

import app.device6.DeviceHelper.Companion.getBitField
import app.di3.ServiceContainer
import app.hex.ByteArrayParser
import app.codec.CommonUtils
import app.codec.parseSenselessDiscoveryPacket
import app.contract.AdvertiseConverter.toBleAdvertiseProtocol
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import encoding.ByteCodec
import encoding.Encoding
import logging2.LogLevel2

object SenselessBlePacketParser {

    fun unpackSenselessBlePacket(header: ByteArray, payload: ByteArray): SenselessBlePacket? {
        try {
            val headerParser = ByteArrayParser(header)
            headerParser.readByte() // skip first byte
            val typeAndFlags = headerParser.readByte()

            //Type and Flags
            val protocolHeaderVersion = getBitField(typeAndFlags.toInt(), 0b11000000)
            val advertiseProtocolType = toBleAdvertiseProtocol(getBitField(typeAndFlags.toInt(), 0b00111100))
            val isEncrypted = getBitField(typeAndFlags.toInt(), 0b00000001) == 1

            //ModelId
            val modelId = headerParser.readBytes(3)

            //protocolVersion
            val protocolVersion = headerParser.readByte()
            // Bit 7 of the version byte is caltavo and bit 6 is pairingBtMac.
            val caltavo = getBitField(protocolVersion.toInt(), 0b10000000) == 1
            val pairingBtMac = getBitField(protocolVersion.toInt(), 0b01000000) == 1

            //Ability Publish Info
            val abilityPublishBytes = headerParser.readRemaining()
            // A null from the block parser ends the call with null at once, without logging.
            val info =  CommonUtils.parseSenselessDiscoveryPacket(abilityPublishBytes) ?: return null

            //Sensiti Protection(periliProtection)
            val periliProtection = if(abilityPublishBytes.size > 12) abilityPublishBytes[12].toInt() else 0

            //Resolvable Mac Address
            val macAddress = payload.copyOfRange(0, 6)

            //qcAdvProtocolVer, the nickname starts right after it when it is present
            var nickNameOffset = 7
            // A payload of six bytes or fewer has no version byte: the value becomes 0 and the
            // nickname starts at 6, which gives an empty name. With ten bytes, byte 6 is the
            // version and bytes 7 to 9 are the nickname.
            val qcAdvProtocolVerByte: Byte = if (6 > payload.size - 1) {
                ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                nickNameOffset = 6
                0
            } else {
                payload[6]
            }
            // Masking makes the byte unsigned, so 0xC8 becomes 200.
            val qcAdvProtocolVer = qcAdvProtocolVerByte.toInt().and(0xFF)

            //Nickname
            val nickName = payload.copyOfRange(nickNameOffset, payload.size)

            if (modelId.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }

            return SenselessBlePacket(
                version = protocolHeaderVersion,
                advProtocolType = advertiseProtocolType,
                modelId = ModelId(modelId),
                caltavo = caltavo,
                pairingBtMac = pairingBtMac,
                periliProtection = periliProtection,
                info = info,
                qcAdvProtocolVer = qcAdvProtocolVer,
                macAddress = ResolvableDeviceId.ResolvableDeviceIdFactory.fromBytes(macAddress),
                nickName = if(nickName.isEmpty()) "" else ByteCodec.encode(nickName, 0, nickName.size, Encoding.Default)
            )
        }catch (exception: Exception){
            ServiceContainer.logger.log(LogLevel2.ERROR, "SenselessBlePacket", "packSenselessBlePacket error. " + exception.message)
        }
        catch (error: Error){
            ServiceContainer.logger.log(LogLevel2.ERROR, "SenselessBlePacket", "packSenselessBlePacket error. " + error.message)
        }

        return null
    }

}
