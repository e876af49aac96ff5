package app.contract

/**
 * Why BLE advertising stopped, as the advertiser tells its listeners: only the senseless
 * advertisements, or all of them. SenselessScheduler relies on this order.
 */
enum class AdvertiseState {
    BLE_SENSELESS_ADV_STOPPED,
    BLE_ALL_ADV_STOPPED
}
