package advertising.params

/** The advertising interval of a service advert, shortest first (PantaUtils.toAdvertiseInterval). */
enum class AdvertiseInterval {
    INTERVAL_ULTRA_LOW_64,
    INTERVAL_LOW,
    INTERVAL_MEDIUM,
    INTERVAL_HIGH,
}
