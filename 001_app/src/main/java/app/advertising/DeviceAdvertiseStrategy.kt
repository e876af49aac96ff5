package app.advertising

import advertising.ConnectionSettings
import advertising.DiscoverySettings
import advertising.IntervalType
import app.contract.AdvertiseMode

/**
 * Advertising parameters of one system service (mode, duration, PHY, TX power, interval), as the
 * TaldeniaContract*AdvParam values give them; CommonHelper reads them to build a DefaultAdvertiseConfig.
 */
interface DeviceAdvertiseStrategy {
    val advertiseMode: AdvertiseMode
    val duration: Long
    val phyType: ConnectionSettings
    val txPowerLevel: DiscoverySettings
    val advInterval: IntervalType

    fun getPhy(): ConnectionSettings = phyType

    fun getTxPower(): DiscoverySettings = txPowerLevel

    fun getInterval(): IntervalType = advInterval
}
