package app.advertise

import advertising.TxPowerLevel
import advertising.params.AdvertiseInterval

/**
 * Immutable advertising parameters; vary a single field with copy().
 */
data class ServiceAdvParam(

    /**
     * The duration for this advertising session.
     */
    val duration: Long,

    /**
     * Request transmission power level for advertising.
     */
    val txPowerLevel: TxPowerLevel,

    /**
     * Request interval for advertising.
     */
    val advertiseInterval: AdvertiseInterval,
)
