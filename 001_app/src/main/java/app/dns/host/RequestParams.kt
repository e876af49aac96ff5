/*
 * Holds the settings for one request typed by its parsed result: path, caching flag, headers and
 * optional parser and validator hooks set after construction; addHeader writes only to headers.
 */
package app.dns.host

import java.util.LinkedHashMap

@Suppress("PropertyName")
class RequestParams<RESULT>(
    val path: String,
    val shouldCache: Boolean,
    val header: Map<String, String> = LinkedHashMap(),
    val followRedirects: Boolean = false,
) {
    val headers: MutableMap<String, String> = LinkedHashMap<String, String>()

    var resultParser: ((AccountCacheStore) -> RESULT)? = null
    var resultValidator: ((RESULT) -> Boolean)? = null

    fun addHeader(name: String, value: String) {
        headers[name] = value
    }
}
