package device2

/**
 * The transport protocol of a link. The code (the declaration index) is the number the transport
 * layer keys accessories by; ConnectorTypes.kt maps every constant without an else branch.
 */
enum class ConnectProtocol {
    NONE,
    GATT,
    SPP,
    P2P_TCP,
    WLAN_TCP,
    TV_WLAN_P2P,
    RTC_CONNECT,
    CLOUD,
    USB;

    val code: Int get() = ordinal

    fun getTransportType(): Int = code
}
