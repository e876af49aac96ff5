package com.heytap.common.bean

/**
 * How an address was resolved, as the dnsType stored with each address and reported after a
 * connection: 1 through the HTTP DNS server, 2 through the all-net HTTP DNS.
 */
enum class DnsType(private val code: Int) {
    TYPE_HTTP(1),
    TYPE_HTTP_ALLNET(2);

    fun value(): Int = code
}
