/*
 * Builds an NsdProtocolPacket from a key/value description. It first reads versions, class, device
 * and model ids, connection flags, name, port and msb into locals. It then checks the model id
 * length and converts the raw values into ModelId, ResolvableDeviceId and an advertise protocol. A
 * ServiceException raised inside keeps its own code, while any other Exception or Error is wrapped
 * with PACK_NSD_PROTOCOL_PACKET_FAILED.
 */
package nsd2

import app.contract.AdvertiseConverter
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import app.device6.DeviceHelper
import connection.connector.ConnectorType
import encoding.ParsingUtils

internal object NsdProtocolPacketParser {
    /**
     * parse nsd protocol packet, convert to NsdProtocolPacket
     */
    fun parse(keyValueDescription: Map<String, ByteArray>): NsdProtocolPacket {
        try {
            var maxVersion = 0
            var minVersion = 0
            var classType = 0
            var msb = 0
            var modelId = byteArrayOf()
            var devId = byteArrayOf()
            var nickName = ""
            var connectTypes: Set<ConnectorType> = emptySet()
            // Port stays -1 when the description has no port key.
            var port = -1

            for (entry in keyValueDescription) {
                // Every value is decoded as UTF-8 text first. max-v, min-v and port are then
                // parsed as decimal numbers, and the versions are masked to 0..255, so "300"
                // becomes 44. The other keys go through ParsingUtils.parseHex, except name, which
                // is used as the text itself.
                val value = entry.value.decodeToString()
                when (entry.key) {
                    "max-v" -> maxVersion = value.toInt().and(0xFF)
                    "min-v" -> minVersion = value.toInt().and(0xFF)
                    "class" -> {
                        classType = ParsingUtils.parseHex(value)[0].toInt().and(0xFF)
                    }
                    "device-id" -> devId = ParsingUtils.parseHex(value)
                    "model-id" -> modelId = ParsingUtils.parseHex(value)
                    "connect-type" -> {
                        // Only the first byte of connect-type is read and masked to 0..255. It is
                        // then tested against the four masks 128, 64, 32 and 16, and each match
                        // adds one ConnectorType. A byte that matches none of them yields an empty
                        // set.
                        val connectTypeBitMap = (ParsingUtils.parseHex(value)[0].toInt().and(0xFF))
                        //get real connectType
                        val targetConnectTypes = mutableSetOf<ConnectorType>()
                        if (DeviceHelper.getBitField(connectTypeBitMap, 128) == 1) {
                            targetConnectTypes.add(ConnectorType.GATT)
                        }
                        if (DeviceHelper.getBitField(connectTypeBitMap, 64) == 1) {
                            targetConnectTypes.add(ConnectorType.SPP)
                        }
                        if (DeviceHelper.getBitField(connectTypeBitMap, 32) == 1) {
                            targetConnectTypes.add(ConnectorType.P2P_TCP)
                        }
                        if (DeviceHelper.getBitField(connectTypeBitMap, 16) == 1) {
                            targetConnectTypes.add(ConnectorType.WLAN_TCP)
                        }
                        connectTypes = targetConnectTypes
                    }
                    "name" -> nickName = value
                    "port" -> port = value.toInt()
                    "msb" -> msb = ParsingUtils.parseHex(value)[0].toInt().and(0xFF)
                }
            }

            // msb defaults to 0 when absent; the advertise type comes from passing
            // DeviceHelper.getBitField of it through AdvertiseConverter.
            val advertiseType = AdvertiseConverter.toNsdAdvertiseProtocol(DeviceHelper.getBitField(msb, 60))
            // The model id must be exactly three bytes; an absent model-id key leaves it empty, so
            // it fails here with MODEL_ID_INVALID.
            if (modelId.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }
            val modelIdObj = ModelId(modelId)
            // devId stays empty when no device-id key is present and is passed to
            // ResolvableDeviceId.fromBytes unchanged.
            val resolvableDeviceId = ResolvableDeviceId.fromBytes(devId)
            val nsdProtocolPacket = NsdProtocolPacket(
                maxVersion = maxVersion,
                minVersion = minVersion,
                advertiseType = advertiseType,
                modelId = modelIdObj,
                resolvableDeviceId = resolvableDeviceId,
                classType = classType,
                connectorTypes = connectTypes,
                nickName = nickName,
                port = port
            )
            return nsdProtocolPacket
        } catch (e: ServiceException) {
            // Rethrown as is, so MODEL_ID_INVALID is not replaced by the generic packing code
            // below.
            throw e
        } catch (e: Exception) {
            // Every other Exception from parsing, including number and index failures, ends up with the
            // message prefixed.
            throw ServiceException(
                ErrorCode2.PACK_NSD_PROTOCOL_PACKET_FAILED,
                "Pack nsd protocol packet failed. ${e.message}"
            )
        } catch (e: Error) {
            // Errors are wrapped the same way, so a caller sees a ServiceException for any
            // Exception or Error raised during parsing.
            throw ServiceException(
                ErrorCode2.PACK_NSD_PROTOCOL_PACKET_FAILED,
                "Pack nsd protocol packet failed. ${e.message}"
            )
        }

    }
}
