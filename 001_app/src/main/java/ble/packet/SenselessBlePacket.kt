package ble.packet

import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.discovery.result.SenselessDiscoveredResult
import app.contract.AdvProtocolType
import app.contract.ModelId
import app.contract.ResolvableDeviceId

/**
 * Result of parsing a senseless advertisement. The Windows parser fills macAddress, nickName,
 * qcAdvProtocolVer and periliProtection with fixed values.
 */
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
     * Flattens info into the result: reserved becomes rfu and capability becomes versionMajor. The
     * other fields are passed through unchanged.
     */
    fun toPublishRequest(
        publishDeviceId: String,
        seqNum: String,
        auth: ConnMetadata,
        advContext: DiscoveryConfig
    ): SenselessDiscoveredResult {

        return SenselessDiscoveredResult(
            publishDeviceId = publishDeviceId,
            publishSeqNum = seqNum,
            auth = auth,
            advContext = advContext,
            version = version,
            modelId = modelId,
            qcAdvProtocolVer = qcAdvProtocolVer,
            macAddress = macAddress,
            nickName = nickName,
            caltavo = caltavo,
            pairingBtMac = pairingBtMac,
            abilityVersion = info.abilityVersion,
            authorizeType = info.authorizeType,
            deviceInfo = info.deviceInfo,
            abilityInfo = info.abilityInfo,
            rfu = info.reserved, //reserved
            versionMajor = info.capability,
            connectionInfo = info.connectionInfo,
            networkInfo = info.networkInfo,
            periliProtection = periliProtection
        )
    }

}
