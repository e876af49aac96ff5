package app.contract

/** How often an advertiser sends, from the least power to the lowest latency. */
enum class AdvertiseMode {
    LOW_POWER,
    BALANCED,
    LOW_LATENCY,
    ULTRA_LOW_LATENCY
}
