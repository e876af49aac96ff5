/*
 * Describes which discovery channel produced a result; each variant defaults scope to its matching
 * ServiceScope, and AgingChannel's handler picks BLE entries with an is BleDisc check.
 */
package app.discovery.result

import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType as ScanCallbackType2
import app.contract.ServiceScope

sealed interface DiscoveryConfig {
    val scope: ServiceScope

    /**
     * Only this variant carries rssi and scan options, defaulting to legacy true and ALL_MATCHES;
     * as data classes, two configs with equal fields are equal.
     */
    data class BleDisc(
        val rssi: Int, val legacy: Boolean = true,
        override val scope: ServiceScope = ServiceScope.SERVICE_SCOPE_BLE,
        val callbackType: ScanCallbackType2 = ScanCallbackType2.ALL_MATCHES
    ) : DiscoveryConfig

    data class NsdDisc(
        val serviceType: String,
        override val scope: ServiceScope = ServiceScope.SERVICE_SCOPE_NSD
    ) : DiscoveryConfig

    data class CloudDisc(
        override val scope: ServiceScope = ServiceScope.SERVICE_SCOPE_CLOUD
    ) : DiscoveryConfig

    data class ConnDisc(
        override val scope: ServiceScope = ServiceScope.SERVICE_SCOPE_CONNECT
    ) : DiscoveryConfig

    data class LanDisc(
        override val scope: ServiceScope = ServiceScope.SERVICE_SCOPE_LAN
    ) : DiscoveryConfig

    data class NfcDisc(
        override val scope: ServiceScope = ServiceScope.SERVICE_SCOPE_NFC
    ) : DiscoveryConfig
}
