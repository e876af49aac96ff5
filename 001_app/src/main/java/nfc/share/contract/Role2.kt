package nfc.share.contract

/**
 * The part this device takes in an NFC share. The ordinal goes into the share packets and the
 * statistics (1 deliver, 2 receive), so keep the order.
 */
enum class Role2 {
    UNKNOWN,
    DELIVER,
    RECEIVER
}
