package connection.connector

/**
 * The kinds of link a connector opens. The order is fixed: connect processors and pair-type masks
 * are chosen by ordinal (GATT 0, SPP 1, SPP_INSECURE 2, P2P_TCP 3, WLAN_TCP 4, ...), and
 * ConnectorTypes.kt maps every constant without an else branch.
 *
 * [value] is the code the type travels under: the UI's connect type (CaltaVoDeviceMapper.toConnectType
 * reads it back) and the transport type (P2P 1, Bluetooth 2, GATT 4, WLAN 8; ScpManager takes 2 for
 * the insecure SPP link). CLOUD is 11 as the connect statistics count it; the types neither names
 * take free codes.
 */
enum class ConnectorType(val value: Int) {
    GATT(4),
    SPP(2),
    SPP_INSECURE(2),
    P2P_TCP(1),
    WLAN_TCP(8),
    USB(3),
    RTC_CONNECT(5),
    NETWORK_SETUP(6),
    TV_WLAN_P2P(9),
    BT_BR(13),
    GATT_HEADSET(14),
    CLOUD(11),
    HEADSET_MULTI_MESH(15),
    SPP_INSECURE_ACCESSORY(7),
    EXISTED_SECURE_CHANNEL(10);
}
