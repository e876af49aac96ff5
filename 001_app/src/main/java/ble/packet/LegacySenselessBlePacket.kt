package ble.packet

import app.contract.AdvProtocolType
import app.contract.ModelId
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.discovery.result.LegacySenselessDiscoveredResult

/**
 * advProtocol is not kept as a property. The packer fills major with the header version bits, and
 * encrypted with the account key byte's bit 6.
 */
class LegacySenselessBlePacket(
    val major: Int,
    advProtocol: AdvProtocolType,
    val modelId: ModelId,
    val bonded: Boolean,
    val encrypted: Boolean,
    val abilityInfo: DeviceAbilityInfo
) {
    /**
     * Copies the packet fields and every ability part into the result; its rssi is the scan's
     * signal strength from discoveryConfig, as the result has no field for major.
     */
    fun buildDeviceInfo(
        deviceKey: String,
        deviceName: String,
        connMetadata: ConnMetadata,
        discoveryConfig: DiscoveryConfig
    ) = LegacySenselessDiscoveredResult(
        deviceKey,
        deviceName,
        connMetadata,
        discoveryConfig,
        rssi = (discoveryConfig as? DiscoveryConfig.BleDisc)?.rssi ?: 0,
        modelId = modelId,
        connectable = bonded,
        paired = encrypted,
        txPower = abilityInfo.count,
        advertisingSet = abilityInfo.ability,
        resolvedId = abilityInfo.abilityExtension!!,
        scanSettings = abilityInfo.abilityPayload!!,
        advertiseData = abilityInfo.abilityStatus!!,
        scanData = abilityInfo.abilityConfig!!
    )
}
