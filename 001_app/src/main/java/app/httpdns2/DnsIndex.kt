/*
 * Lookup key whose equality and hash cover host, port, tags, dnUnit and carrier.
 */
package app.httpdns2

import java.util.HashMap

data class DnsIndex(
    val host: String,
    val port: Int?,
    val tags: HashMap<String, String>? = null,
    val dnUnit: String? = null,
    val carrier: String? = null
)
