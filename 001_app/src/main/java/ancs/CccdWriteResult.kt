package ancs

/**
 * Outcome of enabling an ANCS characteristic's notifications (its CCCD write); the write errors
 * follow the platform's BluetoothStatusCodes.
 */
enum class CccdWriteResult {
    SUCCESS,
    CHARACTERISTIC_NOT_FOUND,
    CCCD_NOT_FOUND,
    LOCAL_NOTIFICATION_ENABLE_ERROR,
    CCCD_WRITE_ERROR_MISSING_BLUETOOTH_CONNECT_PERMISSION,
    CCCD_WRITE_ERROR_DEVICE_NOT_CONNECTED,
    CCCD_WRITE_ERROR_PROFILE_SERVICE_NOT_BOUND,
    CCCD_WRITE_ERROR_NOT_ALLOWED,
    CCCD_WRITE_ERROR_REQUEST_BUSY,
    UNKNOWN,
}
