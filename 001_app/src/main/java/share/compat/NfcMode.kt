package share.compat

/**
 * The NFC role a device takes in a touch. AppUtils.toNfcMode maps by ordinal (1 reader, 2 card emulation), so keep the order.
 */
enum class NfcMode {
    UNKNOWN,
    READER,
    SIMULATION_CARD,
    TOUCH_FREELY
}
