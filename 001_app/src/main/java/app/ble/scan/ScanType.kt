package app.ble.scan

/**
 * Kind of scan request. BleScanScheduler dispatches on the ordinal: NORMAL (0) reserves its own
 * mode, AUTOMATIC (1) and SCREEN_ON (5) reserve each staged mode of the request.
 */
enum class ScanType {
    NORMAL,
    AUTOMATIC,
    SENSELESS,
    ONLY_PLUGIN,
    RESTART,
    SCREEN_ON,
}
