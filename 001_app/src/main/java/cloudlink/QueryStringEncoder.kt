package cloudlink

import java.net.URLEncoder

/**
 * Builds the query part of a URL (without the leading '?') from name/value pairs, each part
 * URL-encoded as UTF-8 and the pairs joined with '&' in the map's iteration order.
 */
object QueryStringEncoder {
    fun encode(query: Map<String, String>): String =
        query.entries.joinToString("&") { (name, value) ->
            URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
}
