package advertising

/**
 * Transmit power level of an advertisement, lowest first. TX_POWER_20 is above the highest level
 * that the public API offers.
 */
enum class DiscoverySettings {
    TX_POWER_ULTRA_LOW,
    TX_POWER_LOW,
    TX_POWER_MEDIUM,
    TX_POWER_HIGH,
    TX_POWER_20,
}

/** The same power levels, under the name the protocol mappers use. */
typealias TxPowerLevel = DiscoverySettings
