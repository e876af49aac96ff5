/*
 * Holds one decoded senseless advertisement: header fields, the ability publish info block, and
 * payload values such as the resolvable MAC, protocol version and nickname. Both senseless parsers
 * build it, and toPublishRequest flattens it with caller-supplied identifiers into a
 * SenselessDiscoveredResult.
 */
package ble.packet

import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.discovery.result.SenselessDiscoveredResult
import app.contract.AdvProtocolType
import app.contract.ModelId
import app.contract.ResolvableDeviceId

class SenselessBlePacket(
    val version: Int,
    val advProtocolType: AdvProtocolType,
    val modelId: ModelId,
    val caltavo: Boolean,
    val pairingBtMac: Boolean,
    val info: AbilityPublishInfo,
    val periliProtection: Int,
    val macAddress: ResolvableDeviceId,
    val qcAdvProtocolVer: Int,
    val nickName: String){

    /**
     * A direct field mapping with no checks: publishDeviceId becomes deviceKey, seqNum becomes
     * deviceName and qcAdvProtocolVer becomes major. Each field of info lands in its own
     * advertising or identifier slot.
     */
    fun toPublishRequest(
        publishDeviceId: String,
        seqNum: String,
        auth: ConnMetadata,
        advContext: DiscoveryConfig
    ): SenselessDiscoveredResult {

        return SenselessDiscoveredResult(
            deviceKey = publishDeviceId,
            deviceName = seqNum,
            deviceInfo = auth,
            discoveryConfig = advContext,
            extraFlags = version,
            modelId = modelId,
            major = qcAdvProtocolVer,
            deviceId = macAddress,
            deviceName2 = nickName,
            hidden = caltavo,
            nameChanged = pairingBtMac,
            threshold = info.abilityVersion,
            advertisingSet = info.authorizeType,
            advertisingFlags = info.deviceInfo,
            advertisingId = info.abilityInfo,
            identifier = info.reserved, //reserved
            advertisingCode = info.capability,
            bleIdentifier = info.connectionInfo,
            advertisingType = info.networkInfo
        )
    }

}
