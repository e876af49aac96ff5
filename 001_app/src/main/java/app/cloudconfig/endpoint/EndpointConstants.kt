package app.cloudconfig.endpoint

/**
 * Hosts the build may add beside [ApiHost]: [defaultBaseUrl], the default host of the HTTP DNS
 * service, and [debugHosts], a comma-separated list served in test mode with debugging on. This
 * build sets neither, so only ApiHost's host is registered and no debug hosts are served.
 */
object EndpointConstants {
    const val defaultBaseUrl: String = ""
    const val debugHosts: String = ""
}
