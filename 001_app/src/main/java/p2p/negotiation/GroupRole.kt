package p2p.negotiation

/**
 * The part a device takes in a Wi-Fi P2P group: group owner, client, or not decided yet.
 */
enum class GroupRole {
    DEFAULT,
    GO,
    GC
}
