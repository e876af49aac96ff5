package com.heytap.httpdns.serverHost

import com.heytap.httpdns.env.EnvironmentVariant

/**
 * Where DnsServerClient sends: the server hosts that ServerHostManager resolved for the
 * environment's HTTP DNS domain, and the domain itself as the last resort.
 */
class DnsServerHostGet private constructor(
    private val presetHost: String,
    private val hostManager: ServerHostManager?
) {
    val hostListInner: List<ServerHostInfo>
        get() = hostManager?.getServerHostList(presetHost) ?: emptyList()

    val lastHostInner: String
        get() = presetHost

    /** The URL base of a server host and the domain to send in its Host header, or null without a host. */
    fun createRealHost(entity: ServerHostInfo): Pair<String, String>? {
        if (entity.host.isEmpty()) return null
        return Pair("${entity.scheme}://${entity.host}:${entity.port}", presetHost.substringAfter("://"))
    }

    companion object {
        fun dnsServerHost(env: EnvironmentVariant, hostManager: ServerHostManager?): DnsServerHostGet =
            DnsServerHostGet(ServerConstants.httpDnsHost(env), hostManager)

        /** Only the all-net DNS server itself, with no server hosts before it. */
        fun allnetDnsHost(env: EnvironmentVariant): DnsServerHostGet = DnsServerHostGet(ServerConstants.extDnsHost(env), null)
    }
}
