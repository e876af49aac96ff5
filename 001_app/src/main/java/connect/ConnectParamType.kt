package connect

/** Which connect parameters a QR code carries: the P2P MAC alone, or with the Bluetooth MAC. */
enum class ConnectParamType {
    UNKNOWN,
    CONNECT_PARAMS_P2P_MAC,
    CONNECT_PARAMS_P2P_BT_MAC,
}
