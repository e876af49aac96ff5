package nfc.keyboard

/**
 * The keyboard's BLE HID link state; value is the Bluetooth profile state it stands for.
 */
enum class ConnectCallback(val value: Int) {
    HID_STATE_INVALID(-1),
    HID_STATE_UNCONNECTED(0),
    HID_STATE_CONNECTED(2),
    HID_STATE_CONNECTING(1),
    HID_STATE_DISCONNECTING(3)
}
