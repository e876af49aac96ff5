package pair2

/**
 * The pairing transport a request resolves to. PairConnectingImpl picks the connecting step by
 * ordinal (2 BR/EDR, 3 P2P, 4 P2P for PC, 5 network setup, 6 LAN, 7 TV WLAN/P2P), so keep the order.
 */
enum class AdvPairType {
    PAIR_TYPE_BLE_IN_PAIR,
    PAIR_TYPE_BT_INSECURE_IN_PAIR,
    PAIR_TYPE_BR_EDR_IN_PAIR,
    PAIR_TYPE_P2P_IN_PAIR,
    PAIR_TYPE_P2P_FOR_PC_IN_PAIR,
    PAIR_TYPE_NETWORK_SETUP,
    PAIR_TYPE_LAN_IN_PAIR,
    PAIR_TYPE_TV_WLAN_P2P,
    PAIR_TYPE_CLOUD_IN_PAIR,
    PAIR_TYPE_UNKNOWN_IN_PAIR
}
