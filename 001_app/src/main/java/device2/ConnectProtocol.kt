package device2

/**
 * The transport protocol of a link. The code is the transport type the transport layer keys
 * accessories by (a device's port): P2P 1, Bluetooth 2, GATT 4, WLAN 8 (LanUtil.toConnectionType);
 * the others take the free codes ConnectorType gives them. ConnectorTypes.kt maps every constant
 * without an else branch.
 */
enum class ConnectProtocol(val code: Int) {
    NONE(0),
    GATT(4),
    SPP(2),
    P2P_TCP(1),
    WLAN_TCP(8),
    TV_WLAN_P2P(9),
    RTC_CONNECT(5),
    CLOUD(11),
    USB(3);

    fun getTransportType(): Int = code
}
