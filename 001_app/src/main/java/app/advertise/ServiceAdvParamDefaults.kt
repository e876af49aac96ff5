package app.advertise

object ServiceAdvParamDefaults {

    /**
     * Shared baseline: zero duration, medium power and medium interval.
     */
    val defaultParams = ServiceAdvParam(
        duration = 0L,
        txPowerLevel = AddressInfo2.TX_POWER_MEDIUM,
        advertiseInterval = ExtraData.INTERVAL_MEDIUM
    )
}
