package nfc.keyboard

/**
 * The NFC touch switch as read from the settings; ERROR when it could not be read.
 */
enum class NfcSwitchState {
    NFC_SWITCH_ERROR,
    NFC_SWITCH_OFF,
    NFC_SWITCH_ON
}
