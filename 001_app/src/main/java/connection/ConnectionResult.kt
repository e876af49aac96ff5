package connection

/**
 * What a close of a service connection ended: only the service's own socket, or the whole data
 * link to the accessory as well.
 */
enum class ConnectionResult {
    SERVICE_CLOSED,
    DATA_LINK_CLOSED,
}
