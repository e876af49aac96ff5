package app.contract

/**
 * How a device was found. DisplayDeviceMapper maps every constant to the SDK's
 * DiscoveryStrategy without an else branch.
 */
enum class DiscoveryStrategy2 {
    BLE,
    NSD,
    RTC,
    BASED_CONNECT,
    LAN,
    NFC,
    USB;

    /** The number logs and records show for the strategy: its declaration index. */
    val value: Int get() = ordinal
}
