package connection.connector

/**
 * Link type of a connected device as carried in a connection's data item (code); 0 stands for a
 * link that is not known.
 */
enum class VLinkType(val code: Int) {
    UNKNOWN(0),
    P2P(1),
    WLAN(2),
    CLOUD(3),
    USB(4),
}
