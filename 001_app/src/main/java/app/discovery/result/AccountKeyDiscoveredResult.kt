/*
 * Discovered result with no extra fields; its description prints only the device name, with the
 * leading half masked by ParsingUtils.
 */
package app.discovery.result

import encoding.ParsingUtils

internal class AccountKeyDiscoveredResult(
    deviceKey: String,
    deviceName: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig
) : DiscoveredResult(deviceKey, deviceName, deviceInfo, discoveryConfig) {
    override fun describe(): String = "AccountKeyDiscoveredResult{" +
            "deviceName=${ParsingUtils.maskLeadingHalf(deviceName)}" +
            "}"
}
