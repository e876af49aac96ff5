package app.dns

import app.httpdns2.DnsIndex

/**
 * One host lookup handed down the DnsInterceptor chain: the host (and port) to resolve and the
 * user it is resolved for.
 */
class DnsChain(val url: DnsIndex, val uid: String) {
    var cacheEnabled: Boolean = false

    /** Flags the interceptors pass on to the ones after them, such as "CODE_FORCE_LOCAL". */
    val extras: MutableMap<String, Any> = HashMap()
}
