package p2p.negotiation

/**
 * A device's Wi-Fi P2P connection state as seen in a negotiation.
 */
enum class P2pStatus {
    STATUS_P2P_NOT_CONNECTED,
    STATUS_P2P_CONNECTED_AS_GO,
    STATUS_P2P_CONNECTED_AS_GC,
    STATUS_P2P_GO_OCCUPIED,
    STATUS_P2P_GC_OCCUPIED,
    STATUS_IN_TARGET_GO,
    STATUS_IN_TARGET_GC
}

/**
 * The status byte of a negotiation confirm, read as a position in [P2pStatus]; a byte outside the
 * entries reads as not connected.
 */
fun Byte.toP2pState(): P2pStatus = P2pStatus.entries.getOrElse(toInt()) { P2pStatus.STATUS_P2P_NOT_CONNECTED }
