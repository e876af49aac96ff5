package discovery2

/**
 * Shared server instance used by the discovery request handlers.
 */
object DiscoveryServerHolder {
    /**
     * Created once, on first access to the holder, and shared by every handler.
     */
    val server = DiscoveryRequestServerImpl()

    /** The same server, under the name the start and discovery handlers read. */
    val discoveryRequestServer: DiscoveryRequestServerImpl get() = server
}
