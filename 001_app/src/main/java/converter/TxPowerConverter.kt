package converter

import advertising.DiscoverySettings
import advertising.TxPowerLevel

/**
 * TX power of a service advertisement's parameters as the advertiser's setting.
 */
object TxPowerConverter {
    fun toTxPower(level: TxPowerLevel): DiscoverySettings = DiscoverySettings.valueOf(level.name)
}
