package device2

/**
 * The kind of link identity an accessory is kept under. The value (the declaration index) is what
 * accessories store and connection keys join.
 */
enum class UidType {
    DEFAULT,
    INSECURE,
    INSECURE_ORIGIN,
    SECONDARY,
    WLAN,
    P2P,
    USB,
    CLOUD;

    val value: Int get() = ordinal
    val code: Int get() = ordinal
}
