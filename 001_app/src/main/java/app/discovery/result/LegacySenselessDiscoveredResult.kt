/*
 * Discovered result that carries a legacy scan's advertisement details: signal and tx power,
 * model, connect and pair flags, ability, resolved id and raw byte holders.
 */
package app.discovery.result

import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteTypeHolder
import app.contract.Ability
import app.contract.DeviceIdHolder
import app.contract.ModelId

class LegacySenselessDiscoveredResult(
    deviceKey: String,
    deviceName: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    val rssi: Int,
    val modelId: ModelId,
    val connectable: Boolean,
    val paired: Boolean,
    val txPower: Int,
    val advertisingSet: Ability,
    val resolvedId: DeviceIdHolder,
    val scanSettings: ByteCodeHolder,
    val advertiseData: ByteArrayIdentifier,
    val scanData: ByteTypeHolder
) : DiscoveredResult(deviceKey, deviceName, deviceInfo, discoveryConfig) {
    /**
     * Unlike the account-key and persistent-LE results, this description prints the name unmasked.
     */
    override fun describe(): String = "LegacySenselessDiscoveredResult{" +
            "deviceName=$deviceName" +
            ", modelId=$modelId" +
            '}'
}
