/*
 * Carries the advertising settings for a taldenia contract reply: balanced mode and the coded LE
 * PHY unless overridden, with duration, power level and interval given by the caller.
 */
package taldenia.contract

import app.advertising.DeviceAdvertiseStrategy as AdvertisingConfig
import advertising.ConnectionSettings
import advertising.DiscoverySettings
import advertising.IntervalType
import app.contract.AdvertiseMode

data class TaldeniaContractReplyAdvParam(
    override val advertiseMode: AdvertiseMode = AdvertiseMode.BALANCED,
    override val duration: Long,
    override val phyType: ConnectionSettings = ConnectionSettings.PHY_LE_CODED,
    override val txPowerLevel: DiscoverySettings,
    override val advInterval: IntervalType
) : AdvertisingConfig
