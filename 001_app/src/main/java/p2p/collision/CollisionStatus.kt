package p2p.collision

/**
 * What keeps a new P2P connection from starting on this or the remote device; IDLE when nothing does.
 */
enum class CollisionStatus {
    IDLE,
    BT_GO_CAST_MODE,
    BT_GO_CREATING,
    BT_GO_CHANNEL_CONFLICT,
    BT_LISTENING,
    P2P_GROUP_FORMING,
    P2P_GROUP_JOINED,
    P2P_GROUP_JOINING,
    P2P_GROUP_FORMED,
    WLAN_UNAVAILABLE,
    WLAN_TETHERING_ON,
    REMOTE_WLAN_UNAVAILABLE,
    REMOTE_WLAN_TETHERING_ON,
    INTERNAL_P2P_USED,
    EXTERNAL_P2P_USED,
    REMOTE_INTERNAL_P2P_USED,
    REMOTE_EXTERNAL_P2P_USED
}
