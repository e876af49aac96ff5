package socket2

/**
 * Channel names of the connection layer's own services. TransportProxyImpl.disconnectAccessoryIfNeed
 * does not count them as services that keep a link up.
 */
object DefaultEnvStore {
    val CONNECTION_SERVICE_IDS: Set<String> = setOf("senseless", "active_connection")
}
