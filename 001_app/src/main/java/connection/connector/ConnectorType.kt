package connection.connector

/**
 * The kinds of link a connector opens. The order is fixed: connect processors and pair-type masks
 * are chosen by ordinal (GATT 0, SPP 1, SPP_INSECURE 2, P2P_TCP 3, WLAN_TCP 4, ...), and
 * ConnectorTypes.kt maps every constant without an else branch.
 */
enum class ConnectorType {
    GATT,
    SPP,
    SPP_INSECURE,
    P2P_TCP,
    WLAN_TCP,
    USB,
    RTC_CONNECT,
    NETWORK_SETUP,
    TV_WLAN_P2P,
    BT_BR,
    GATT_HEADSET,
    CLOUD,
    HEADSET_MULTI_MESH,
    SPP_INSECURE_ACCESSORY,
    EXISTED_SECURE_CHANNEL;

    /** The number the UI side receives for this type: its ordinal. */
    val value: Int get() = ordinal
}
