/*
 * Parses a model-id advertisement whose fields follow a caller-chosen number of leading bytes in
 * one payload array. It produces a DeviceAbilityPacket without extra data or a nickname. Unlike
 * the header-and-payload variant, it reports failure by throwing a ServiceException rather than
 * returning null.
 */
package ble.packet

import app.device6.DeviceHelper.Companion.getBitField
import app.hex.ByteArrayParser
import connection.connector.ConnectorType
import app.contract.AdvertiseConverter.toBleAdvertiseProtocol
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException

object WindowsModelIdBlePacketParser {

    /**
     * After skipCount bytes come the type byte, three model id bytes, a firmware version byte, the
     * ability byte and six resolvable device id bytes; anything after that is left unread.
     */
    @Throws(ServiceException::class)
    fun unpackWindowsModelIdBlePacket(skipCount: Int, payload: ByteArray): DeviceAbilityPacket {
        try {
            val payloadParser = ByteArrayParser(payload)
            payloadParser.readBytes(skipCount)

            //Type and Flags
            val typeAndFlags = payloadParser.readByte()
            val protocolHeaderVersion = getBitField(typeAndFlags.toInt(), 0b11000000)
            val advertiseProtocolType = toBleAdvertiseProtocol(getBitField(typeAndFlags.toInt(), 0b00111100))
            val isEncrypted = getBitField(typeAndFlags.toInt(), 0b00000001) == 1

            //ModelId
            val modelId = payloadParser.readBytes(3)

            //Firmware Version
            val firmwareVersion  = payloadParser.readByte().toInt().and(0xff)

            //Ability Info
            val abilityInfo =  payloadParser.readByte().toInt().and(0xff)
            // Only bits 7, 6, 5 and 3 map to connectors here, so setting bit 4 or 2 in the ability
            // byte adds nothing.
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
            if(getBitField(abilityInfo, 0b00001000) == 1){
                connectorTypeSet.add(ConnectorType.WLAN_TCP)
            }
            // Bit 0 of the ability byte, which the connector checks ignore, becomes the app
            // protocol flag.
            val isEnableAppProtocol = getBitField(abilityInfo, 0b00000001) == 1

            //Resolvable Device Id
            val resolvableDeviceId = payloadParser.readBytes(6)

            if (modelId.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }

            // The firmware version goes into flags, and the constructor arguments left out take
            // their defaults.
            return DeviceAbilityPacket(
                version = protocolHeaderVersion,
                advProtocol = advertiseProtocolType,
                encrypted = isEncrypted,
                modelId = ModelId(modelId),
                resolvableDid = ResolvableDeviceId.ResolvableDeviceIdFactory.fromBytes(resolvableDeviceId),
                flags = firmwareVersion,
                connectorTypes = connectorTypeSet,
                isEnableAppProtocol = isEnableAppProtocol
            )
        }catch (exception: ServiceException){
            // ServiceExceptions such as MODEL_ID_INVALID pass through with their own code; the
            // generic handlers below wrap everything else.
            throw exception
        }catch (exception: Exception){
            // Other failures are rethrown as INTERNAL_ERROR with the original message.
            throw ServiceException(ErrorCode2.INTERNAL_ERROR, "packWindowsModelIdBlePacket error. ${exception.message}")
        }catch (error: Error){
            throw ServiceException(ErrorCode2.INTERNAL_ERROR, "packWindowsModelIdBlePacket error. ${error.message}")
        }
    }

}
