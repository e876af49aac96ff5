package com.heytap.common.bean

import java.util.concurrent.ConcurrentHashMap

/** The host (and port) a lookup is for. */
data class DnsIndex(val host: String, val port: Int? = null)

/** One host lookup (for a request to [url]) as it goes down the lookup interceptors, with the flags they set on it. */
class DnsRequest(val dnsIndex: DnsIndex, val url: String = "") {
    private val flags = ConcurrentHashMap<String, Boolean>()

    fun putBoolean(key: String, value: Boolean) {
        flags[key] = value
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean = flags[key] ?: default
}
