package p2p.info

/**
 * Kinds of P2P information failure.
 */
enum class P2pInfoType {
    P2P_INFO_TYPE
}
