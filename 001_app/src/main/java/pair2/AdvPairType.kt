package pair2

/**
 * The pairing transport a request resolves to. PairConnectingImpl picks the connecting step by
 * ordinal (2 BR/EDR, 3 P2P, 4 P2P for PC, 5 network setup, 6 LAN, 7 TV WLAN/P2P), so keep the order.
 * value is the pair type bit the provider's final packet carries, the mask convertPairType tests.
 */
enum class AdvPairType(val value: Int) {
    PAIR_TYPE_BLE_IN_PAIR(0x8000),
    PAIR_TYPE_BT_INSECURE_IN_PAIR(0x0200),
    PAIR_TYPE_BR_EDR_IN_PAIR(0x4000),
    PAIR_TYPE_P2P_IN_PAIR(0x2000),
    PAIR_TYPE_P2P_FOR_PC_IN_PAIR(0x1000),
    PAIR_TYPE_NETWORK_SETUP(0x0800),
    PAIR_TYPE_LAN_IN_PAIR(0x0400),
    PAIR_TYPE_TV_WLAN_P2P(0x2400),
    PAIR_TYPE_CLOUD_IN_PAIR(0x0100),
    PAIR_TYPE_UNKNOWN_IN_PAIR(0)
}
