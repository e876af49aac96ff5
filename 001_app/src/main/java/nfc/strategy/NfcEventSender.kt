package nfc.strategy

/**
 * Which side of an NFC touch event this device plays.
 */
enum class NfcEventSender {
    SENDER,
    RECEIVER
}
