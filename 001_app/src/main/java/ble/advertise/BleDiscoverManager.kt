package ble.advertise

/** The state of an AdvertiseTask; BleServiceAdvertiser picks the tasks that are announcing. */
enum class BleDiscoverManager {
    ANNOUNCING,
}
