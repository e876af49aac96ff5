package device2

/**
 * The kind of link identity an accessory is kept under. The value (the declaration index) is what
 * accessories store and connection keys join.
 */
enum class UidType {
    // In the order of the numbers AppUtils.toUidType reads back.
    DEFAULT,
    SECONDARY,
    INSECURE,
    INSECURE_ORIGIN,
    P2P,
    WLAN,
    CLOUD,
    USB;

    val value: Int get() = ordinal
    val code: Int get() = ordinal
}
