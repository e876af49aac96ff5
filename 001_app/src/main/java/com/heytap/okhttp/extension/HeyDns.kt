/*
 * Resolves host names for OkHttp through a chain of DNS interceptors taken from the
 * ServiceLocator, and calls the wrapped Dns directly when there is no locator. The chain is
 * rebuilt on each lookup in a fixed order: locator items, the loader and those of its senders that
 * are interceptors, a logging interceptor, pending items, and last a RealDnsInterceptor that calls
 * the wrapped Dns. cacheEnabled, userId and defaultPort feed the chain's request, and
 * lookupDnsType keeps the type of the first result. reportDnsResult stores one route's outcome in
 * the ConfigStore.
 */
package com.heytap.okhttp.extension

import app.update.api.ConfigStore
import httpdns.DnsResult
import app.dns.DnsInterceptor
import interceptor.InterceptorChain
import interceptor.LoggerInterceptor
import app.dns.RealDnsInterceptor
import app.httpdns2.DnsIndex
import okhttp3.Dns
import okhttp3.Route
import okhttp3.httpdns.IpInfo
import request.DnsChain
import app.services2.ServiceLocator
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class HeyDns(private val config: ServiceLocator?,
             private val dns: Dns
) : Dns {

    var cacheEnabled: Boolean = false
    var userId: String? = ""
    var defaultPort: Int = 80
    var lookupDnsType: Int = 0

    fun reportDnsResult(route: Route, result: DnsResult) {
        val fullUrl: String = route.address().url().toString()
        val host = route.socketAddress().address?.hostAddress ?: ""
        val dnsType = route.dnsType
        config?.get(ConfigStore::class.java)?.saveConfig(
                fullUrl, host, dnsType, result.success, result.fromCache, result.message ?: ""
        )
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        val locator = config
        if(locator == null) {
            return dns.lookup(hostname).toMutableList();
        }
        // These are copied into locals so the whole chain sees one set of values for this lookup.
        val port = defaultPort;
        val cacheEnabled = cacheEnabled;
        val uid = userId
        // 拦截链最后一环：通过系统 DNS 解析
        val systemLookup = { host: String ->
            dns.lookup(host).map { address ->
                IpInfo(hostname, 0, inetAddress = address, inetAddressList = CopyOnWriteArrayList(listOf(address)))
            }
        }
        val dnsItems = ArrayList<DnsInterceptor>()
        dnsItems.addAll(locator.items)
        val senders = locator.loader;
        val dnsSenderItems = ArrayList<DnsInterceptor>();
        dnsSenderItems.add(senders);
        // Only senders that are also DnsInterceptor join the chain; any other sender is skipped.
        for (sender in senders.senders) {
            if (sender is DnsInterceptor) {
                dnsSenderItems.add(sender)
            }
        }
        dnsItems.addAll(dnsSenderItems)
        val logger = locator.settings
        dnsItems.add(LoggerInterceptor(logger));
        dnsItems.addAll(locator.pending);
        dnsItems.add(RealDnsInterceptor(systemLookup, logger));

        // A null userId becomes an empty string for the chain.
        val dnsChain = DnsChain(DnsIndex(hostname, port), uid ?: "").also {
            it.cacheEnabled = cacheEnabled;
        }
        // Index 0 hands the request to the first locator item first; RealDnsInterceptor, added
        // last, is reached only if earlier links pass it on.
        val result = InterceptorChain(dnsItems, dnsChain, 0).proceed(dnsChain).execute()
        return if (result.isEmpty()) {
            logger.warn("DnsStub", "hey dns lookup is empty")
            ArrayList<InetAddress>()
        } else {
            // Falls back to 0 when the first entry has no dnsType.
            lookupDnsType = result.firstOrNull()?.dnsType ?: 0

            // Entries whose address list is null add no addresses.
            result.flatMap { it.inetAddressList.orEmpty() }
        }

    }

}
