package p2p.collision

/**
 * Who holds the device's Wi-Fi P2P: nobody, this program, or another app. The ordinal is the
 * p2pStatus a device reports (0 idle, 1 used by us, 2 used by others).
 */
enum class P2pState {
    IDLE,
    INTERNAL_USED,
    EXTERNAL_USED
}
