package com.heytap.httpdns.serverHost

/**
 * A request to the HTTP DNS servers: path, query parameters and headers, whether the answer must
 * be signed, how to parse an answer and which parsed result counts as good.
 */
class DnsServerRequest<RESULT>(val path: String, val checkSign: Boolean = true) {
    val param = LinkedHashMap<String, String>()
    val header = LinkedHashMap<String, String>()
    var parseAction: ((ServerHostResponse?) -> RESULT)? = null
    var checkAction: ((RESULT?) -> Boolean)? = null
}
