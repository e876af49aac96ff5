/*
 * Parses an advertisement carrying a device-id field and matches that field against the device-id
 * filter entries of the paired-device store. It then builds a DeviceIdBlePacket from the packet
 * fields plus the matched entry. The lookup runs between payload reads but does not touch the
 * parser cursor. The model id, seeker id and identity come from the stored entry, not from the
 * advertisement, and any failure is thrown as a ServiceException.
 */
package ble.packet

import app.codec.CommonUtils
import app.device6.DeviceHelper.Companion.getBitField
import app.di3.ServiceContainer
import app.hex.ByteArrayParser
import app.proto.PantaUtils
import connection.connector.ConnectorType
import app.contract.AdvertiseConverter.toBleAdvertiseProtocol
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import di.definition.DefinitionException
import encoding.parseHex
import pair.persistence.PairedDeviceHolder

object WindowsTargetModelIdBlePacketParser {

    /**
     * Layout after skipCount bytes: the type byte, a length byte, that many device id bytes, the
     * firmware version, the ability byte and six resolvable id bytes.
     */
    @Throws(ServiceException::class)
    fun unpackWindowsTargetModelIdBlePacket(skipCount: Int, payload: ByteArray): DeviceIdBlePacket {
        try {
            val payloadParser = ByteArrayParser(payload)
            payloadParser.readBytes(skipCount) //skip leading bytes

            //Type and Flags
            val typeAndFlags = payloadParser.readByte()
            val protocolHeaderVersion = getBitField(typeAndFlags.toInt(), 0b11000000)
            val advertiseProtocolType = toBleAdvertiseProtocol(getBitField(typeAndFlags.toInt(), 0b00111100))
            val isEncrypted = getBitField(typeAndFlags.toInt(), 0b00000001) == 1

            //length, Sp DeviceIds
            val dataHeaderLength = payloadParser.readByte()
            // Bits 7-3 give the device id length and bit 1 the index size, so a length byte of
            // 0x32 gives length 6 and index size 1, which sets needBond. Lengths outside 4 to 9
            // are rejected before the ids are read.
            val deviceIdsLength = getBitField(dataHeaderLength.toInt(), 0b11111000)
            if(deviceIdsLength < 4 || deviceIdsLength > 9) {
                throw ServiceException(ErrorCode2.DEVICE_ID_FILTER_LENGTH_OUT_OF_RANGE)
            }
            val indexSize = getBitField(dataHeaderLength.toInt(), 0b00000010) //Index Size
            //Sp deviceIds
            val spDeviceIdsBytes = payloadParser.readBytes(deviceIdsLength)
            // The paired-device store is resolved from the service registry on every call, and a
            // missing registration throws DefinitionException.
            val pairedDeviceHolder = CommonUtils.lazyInit {
                ServiceContainer.scope.registry.find(PairedDeviceHolder::class.java)
                    ?: throw DefinitionException("can not resolve class: " + PairedDeviceHolder::class.java.name)
            }.value as PairedDeviceHolder
            // With no source the list is empty, so no index can match and the call ends with
            // NOT_FOUND_TARGET_SP_DEVICE_ID.
            val deviceIdFilterInfos = pairedDeviceHolder.source?.getDeviceIdFilterInfos() ?: ArrayList()
            val seekerSpDeviceIdBytesList = deviceIdFilterInfos.map { it.seekerSpDeviceId.parseHex() }

            // The result is used as an index into the filter entries, whose hex seeker ids are
            // parsed to bytes in the same order. Negative or out-of-range values mean no match.
            val seekerSpDeviceIdIndex = PantaUtils.matchBloomFilter(seekerSpDeviceIdBytesList, 12, spDeviceIdsBytes, null)
            if(seekerSpDeviceIdIndex < 0 || seekerSpDeviceIdIndex >= deviceIdFilterInfos.size){
                throw ServiceException(ErrorCode2.NOT_FOUND_TARGET_SP_DEVICE_ID)
            }
            val deviceIdInfo = deviceIdFilterInfos.get(seekerSpDeviceIdIndex)

            //Firmware Version
            val firmwareVersion  = payloadParser.readByte().toInt().and(0xff)

            //Ability Info
            val abilityInfo =  payloadParser.readByte().toInt().and(0xff)
            // These are the same six bits as in the header-and-payload model-id format: bits 7
            // down to 2, each mapping to one connector type.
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
            val isEnableAppProtocol = getBitField(abilityInfo, 0b00000001) == 1

            // This layout has no nickname field, so the nickname is always empty.
            val nickname = ""


            //Resolvable Device Id
            val resolvableDeviceId = payloadParser.readBytes(6)

            // The seeker id and model id are taken from the matched entry as hex strings. A model
            // id that does not parse to three bytes raises MODEL_ID_INVALID.
            val rawBytes = deviceIdInfo.seekerSpDeviceId.parseHex()
            val modelIdBytes = deviceIdInfo.modelId.parseHex()
            if (modelIdBytes.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }

            // identity wraps the matched entry's remote device id, and needBond mirrors the index
            // size bit.
            return DeviceIdBlePacket(
                version = protocolHeaderVersion,
                advProtocol = advertiseProtocolType,
                needEncrypt = isEncrypted,
                needBond = indexSize == 1,
                seekerDeviceId = rawBytes,
                modelId = ModelId(modelIdBytes),
                identity = ProtocolDeviceId.ProtocolDeviceIdFactory.create(deviceIdInfo.remoteDeviceId.parseHex(), null),
                resolvableDid = ResolvableDeviceId.ResolvableDeviceIdFactory.fromBytes(resolvableDeviceId),
                flags = firmwareVersion,
                connectorTypes = connectorTypeSet,
                nickName = nickname,
                isEnableAppProtocol = isEnableAppProtocol
            )
        }catch (exception: ServiceException){
            throw exception
        }catch (exception: Exception){
            // Other Exceptions and Errors are both rethrown as INTERNAL_ERROR.
            throw ServiceException(ErrorCode2.INTERNAL_ERROR, "packWindowsModelIdBlePacket error. ${exception.message}")
        }catch (error: Error){
            throw ServiceException(ErrorCode2.INTERNAL_ERROR, "packWindowsModelIdBlePacket error. ${error.message}")
        }
    }

}
