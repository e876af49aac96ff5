package app.contract

/**
 * Where a service or device was found. The order is fixed: DisplayDeviceMapper maps the ordinal
 * (BLE 0, NSD 1, CONNECT 2, RTC 3, LAN 4 and CLOUD 5 both to LAN, NFC 6, USB 7), and [value]
 * (stored as a pair advType) is that same index.
 */
enum class ServiceScope(val value: Int) {
    SERVICE_SCOPE_BLE(0),
    SERVICE_SCOPE_NSD(1),
    SERVICE_SCOPE_CONNECT(2),
    SERVICE_SCOPE_RTC(3),
    SERVICE_SCOPE_LAN(4),
    SERVICE_SCOPE_CLOUD(5),
    SERVICE_SCOPE_NFC(6),
    SERVICE_SCOPE_USB(7);

    /** The scope as text for service filters: the entry's name. */
    val scopeName: String get() = name
}
