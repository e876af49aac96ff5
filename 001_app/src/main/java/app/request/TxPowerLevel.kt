package app.request

/**
 * The transmit power a beacon advertisement asks for (BeaconPacket's sixth value), lowest first.
 * PantaUtils.toTxPowerLevel maps it by ordinal onto the advertiser's advertising.TxPowerLevel.
 */
enum class TxPowerLevel {
    TX_POWER_ULTRA_LOW,
    TX_POWER_LOW,
    TX_POWER_MEDIUM,
    TX_POWER_HIGH,
    TX_POWER_20,
}
