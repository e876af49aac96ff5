/*
 * Single shared ServiceAdvParam instance with zero duration, medium transmit power and medium
 * advertising interval.
 */
package app.advertise

import advertising.TxPowerLevel
import advertising.params.AdvertiseInterval

object ServiceAdvParamDefaults {

    val defaultParams = ServiceAdvParam(
        duration = 0L,
        txPowerLevel = TxPowerLevel.TX_POWER_MEDIUM,
        advertiseInterval = AdvertiseInterval.INTERVAL_MEDIUM
    )
}
