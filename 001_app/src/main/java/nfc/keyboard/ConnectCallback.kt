package nfc.keyboard

/**
 * The keyboard's BLE HID link state.
 */
enum class ConnectCallback {
    HID_STATE_INVALID,
    HID_STATE_UNCONNECTED,
    HID_STATE_CONNECTED
}
