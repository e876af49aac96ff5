package app.request

/**
 * The advertising interval a beacon advertisement asks for (BeaconPacket's seventh value),
 * shortest first, in the order of advertising.params.AdvertiseInterval.
 */
enum class IntervalLevel {
    INTERVAL_ULTRA_LOW_64,
    INTERVAL_LOW,
    INTERVAL_MEDIUM,
    INTERVAL_HIGH,
}
