package app.url

/**
 * The parts of a parsed URL, and the URL it was parsed from.
 */
class ParsedUrl(
    val scheme: String,
    val username: String,
    val password: String,
    val host: String,
    val port: Int,
    val pathSegments: List<String>,
    val query: String?,
    val fragment: String?,
    val url: String
) {
    /** The value a request to another address of this server sends as its Host header. */
    val hostHeader: String get() = if (port == defaultPort(scheme)) host else "$host:$port"

    private fun defaultPort(scheme: String): Int = when (scheme) {
        "http" -> 80
        "https" -> 443
        else -> -1
    }

    override fun toString(): String = url
}
