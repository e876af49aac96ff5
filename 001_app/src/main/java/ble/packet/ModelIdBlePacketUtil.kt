/*
 * Maps connector types to the one-byte ability bit mask used in model-id BLE advertisements, and
 * unpacks a header and payload pair into a DeviceAbilityPacket. The header supplies the version,
 * protocol type, encryption flag, model id and trailing extra data. The payload supplies the
 * resolvable device id, ability version, connector bits and nickname. Exceptions and errors raised
 * while parsing are logged and reported as null.
 */
package ble.packet

import app.device6.DeviceHelper.Companion.getBitField
import app.di3.ServiceContainer
import app.hex.ByteArrayParser
import connection.connector.ConnectorType
import app.contract.AdvertiseConverter.toBleAdvertiseProtocol
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import encoding.ByteCodec
import encoding.Encoding
import logging2.LogLevel2

object ModelIdBlePacketUtil{

    /**
     * Each connector type maps to the same single bit that unpackModelIdBlePacket tests, so SPP
     * gives 0x40 and decodes back to SPP. Any type without its own bit falls back to the GATT bit
     * 0x80.
     */
    fun encodeTransport(connectorType: ConnectorType): Byte {
        return when(connectorType){
            ConnectorType.GATT -> return 0x80.toByte()
            ConnectorType.SPP -> return 0x40.toByte()
            ConnectorType.P2P_TCP -> return 0x20.toByte()
            ConnectorType.NETWORK_SETUP -> return 0x10.toByte()
            ConnectorType.WLAN_TCP -> return 0x08.toByte()
            ConnectorType.SPP_INSECURE -> return 0x04.toByte()
            else -> return 0x80.toByte()
        }
    }

    /**
     * Header layout: byte 0 is ignored, byte 1 holds type and flags, bytes 2 to 4 hold the model
     * id and the rest is extra data. Payload layout: bytes 0 to 5 hold the resolvable device id,
     * byte 6 the ability version, byte 7 the ability info and the rest the nickname.
     */
    fun unpackModelIdBlePacket(header: ByteArray, payload: ByteArray): DeviceAbilityPacket? {
        try {
            val headerParser = ByteArrayParser(header)
            headerParser.readByte() // skip first byte
            val typeAndFlags = headerParser.readByte()

            //Type and Flags
            val protocolHeaderVersion = getBitField(typeAndFlags.toInt(), 0b11000000)
            // The masks split the byte into bits 7-6 for the header version, bits 5-2 for the
            // advertise protocol and bit 0 for encryption; bit 1 is not read.
            val advertiseProtocolType = toBleAdvertiseProtocol(getBitField(typeAndFlags.toInt(), 0b00111100))
            val isEncrypted = getBitField(typeAndFlags.toInt(), 0b00000001) == 1

            //ModelId
            val modelId = headerParser.readBytes(3)

            //Additional Data
            val additionalData = headerParser.readRemaining()

            val payloadParser = ByteArrayParser(payload)
            //Resolvable Device Id
            val deviceId = payloadParser.readBytes(6)

            //Ability Version
            val abilityVersion = payloadParser.readByte().toInt().and(0xFF)

            //Ability Info
            val abilityInfo = payloadParser.readByte().toInt().and(0xFF)
            // Each set bit from 7 down to 2 adds one connector type, so an ability byte of 0xC0
            // yields GATT and SPP; bits 1 and 0 are ignored.
            val connectorTypeSet =  mutableSetOf<ConnectorType>()
            if(getBitField(abilityInfo, 0b10000000) == 1){
                connectorTypeSet.add(ConnectorType.GATT)
            }
            if(getBitField(abilityInfo, 0b01000000) == 1){
                connectorTypeSet.add(ConnectorType.SPP)
            }
            if(getBitField(abilityInfo, 0b00100000) == 1){
                connectorTypeSet.add(ConnectorType.P2P_TCP)
            }
            if(getBitField(abilityInfo, 0b00010000) == 1){
                connectorTypeSet.add(ConnectorType.NETWORK_SETUP)
            }
            if(getBitField(abilityInfo, 0b00001000) == 1){
                connectorTypeSet.add(ConnectorType.WLAN_TCP)
            }
            if(getBitField(abilityInfo, 0b00000100) == 1){
                connectorTypeSet.add(ConnectorType.SPP_INSECURE)
            }

            //Nickname
            val nickName = payloadParser.readRemaining()

            // The model id length is checked only after both arrays are read, and the resulting
            // exception is caught below like any other parse failure.
            if (modelId.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }

            // The ability version byte, masked to the range 0 to 255, is stored in flags.
            return DeviceAbilityPacket(
                version = protocolHeaderVersion,
                advProtocol = advertiseProtocolType,
                modelId = ModelId(modelId),
                encrypted = isEncrypted,
                extraData = additionalData,
                resolvableDid = ResolvableDeviceId.ResolvableDeviceIdFactory.fromBytes(deviceId),
                flags = abilityVersion,
                connectorTypes = connectorTypeSet,
                nickName = if(nickName.isEmpty()) "" else ByteCodec.encode(nickName, 0, nickName.size, Encoding.Default)
            )

        }catch (exception: Exception){
            ServiceContainer.logger.log(LogLevel2.ERROR, "ModelIdBlePacket", "packModelIdBlePacket error. " + exception.message)
        }
        catch (error: Error){
            ServiceContainer.logger.log(LogLevel2.ERROR, "ModelIdBlePacket", "packModelIdBlePacket error. " + error.message)
        }

        return null
    }

}
