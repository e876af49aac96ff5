package app.advertise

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
    val txPowerLevel: AddressInfo2,

    /**
     * Request interval for advertising.
     */
    val advertiseInterval: ExtraData,
)
