package app.ble.scan

/**
 * Progress of a BLE service discovery session: first the wanted service is looked for, then the
 * host that offers it.
 */
enum class DeviceType2 {
    FINDING_SERVICE,
    FINDING_HOST,
    FINISHED,
}
