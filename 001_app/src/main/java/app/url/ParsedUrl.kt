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
    val hostHeader: String get() = host

    override fun toString(): String = url
}
