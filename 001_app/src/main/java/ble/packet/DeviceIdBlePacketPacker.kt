/*
 * Decodes a device-id advertisement and its scan response into a DeviceIdBlePacket, using the
 * paired-device list to find the sender. The advertisement gives header bits, need-bond and
 * need-pair flags and a bloom filter. The filter is matched against the seeker device ids of the
 * paired devices, and the matching entry supplies the model id, seeker id and remote id. Any
 * thrown exception or error is logged and yields null.
 */
package ble.packet

import app.codec.getBitField
import app.contract.AdvertiseConverter
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.hex.ByteArrayParser
import app.log5.loge
import app.proto.PantaUtils
import connection.connector.ConnectorType
import encoding.Encoding
import encoding.encodeToString
import encoding.parseHex
import pair.persistence.PairedDeviceHolder

object DeviceIdBlePacketPacker {

internal fun packDeviceIdBlePacket(
    advertisedData: ByteArray,
    scanResponseData: ByteArray,
    macAddress: ByteArray,
): DeviceIdBlePacket? { return try {
    val advasw = ByteArrayParser(advertisedData)
    advasw.readByte()
    val adv = advasw.readByte()
    val version = adv.getBitField(0b11000000)
    val advProtocol = AdvertiseConverter.toBleAdvertiseProtocol(adv.getBitField(0b00111100))
    val encrypted = (adv.getBitField(0b00000001) == 1)
    val accountKey = advasw.readByte()
    val acbfLen = accountKey.getBitField(0b11111000)
    // Field values 4 through 9 are accepted and give the number of filter bytes read next.
    if (acbfLen < 4 || acbfLen > 9) {
        return null
    }
    val needBond = accountKey.getBitField(0b00000010) == 1
    val needPair = (accountKey.getBitField(0b00000001) == 1)
    val bloomFilter = advasw.readBytes(acbfLen)
    // Resolved only when first read; a missing PairedDeviceHolder throws DefinitionException,
    // which is caught below.
    val pairedDeviceHolder by lazy {
        ServiceContainer.container.registry.resolve(PairedDeviceHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDeviceHolder::class.java.name)
    }
    val accountKeys =
        pairedDeviceHolder.source?.getDeviceIdFilterInfos() ?: arrayListOf()
    val items = accountKeys.map { it.seekerSpDeviceId.parseHex() }
    val bloomFilterIndex = PantaUtils.matchBloomFilter(
        items, 12, bloomFilter, if (needPair) {
            macAddress
        } else null
    )
    // A miss or out-of-range index returns null here, so the indexing on the next line cannot
    // fail.
    if (bloomFilterIndex !in accountKeys.indices) {
        return null
    }
    val pairedAccountKey = accountKeys[bloomFilterIndex]
    val extraData = advasw.readRemaining()
    val srasw = ByteArrayParser(scanResponseData)
    val rspReserved = srasw.readBytes(6)
    // After the six-byte resolvable id, the first byte is kept as the packet's flags and the next
    // one selects connector types; for 0b11000000 both GATT and SPP are added.
    val rsp = srasw.readByte().toUByte().toInt()
    val flags = srasw.readByte().toUByte().toInt()
    val pri: Set<ConnectorType> = mutableSetOf<ConnectorType>().apply {
        if (flags.getBitField(0b10000000) == 1) add(ConnectorType.GATT)
        if (flags.getBitField(0b01000000) == 1) add(ConnectorType.SPP)
        if (flags.getBitField(0b00100000) == 1) add(ConnectorType.P2P_TCP)
        if (flags.getBitField(0b00001000) == 1) add(ConnectorType.WLAN_TCP)
    }
    val nickNameData = srasw.readRemaining()
    val seekerDeviceId = pairedAccountKey.seekerSpDeviceId.parseHex()
    val mid = pairedAccountKey.modelId.parseHex()
    // A stored model id that does not parse to exactly three bytes throws, and the catch turns
    // that into null.
    if (mid.size != 3) throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
    DeviceIdBlePacket(
        version = version,
        advProtocol = advProtocol,
        needEncrypt = encrypted,
        needBond = needBond,
        seekerDeviceId = seekerDeviceId,
        modelId = ModelId(mid),
        resolvableDid = ResolvableDeviceId.fromBytes(rspReserved),
        identity = ProtocolDeviceId.create(pairedAccountKey.remoteDeviceId.parseHex(), null),
        flags = rsp,
        connectorTypes = pri,
        nickName = if (nickNameData.isNotEmpty()) {
            nickNameData.encodeToString(0, nickNameData.size, Encoding.Utf8)
        } else ""
    )
} catch (e: Exception) {
    "packDeviceIdBlePacket error. ".loge("DeviceIdBlePacket", e)
    null
} catch (e: Error) {
    "packDeviceIdBlePacket error. ".loge("DeviceIdBlePacket", e)
    null
}
}
}
