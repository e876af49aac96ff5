/*
 * Resolves a request's host through one of three paths before falling back to the next interceptor
 * in the chain. A forced-local flag goes straight to the chain. When dns units are enabled and the
 * CODE_HOST_NOT_IN_WHITE_LIST extra is true, the resolver's unit cache and IP lists are used.
 * Otherwise, if all-net is enabled, a shared per-host AllnetDnsSub does the lookup. A non-empty IP
 * list becomes the response directly, while an empty or null list passes the request on through
 * chain.proceed.
 */
package garlero

import allnet.dns.AllnetDnsSub
import allnet.dns.AllnetHttpDnsLogic
import allnet.dns.HttpDnsListener
import app.codec.CommonUtils
import app.dns.DnsInterceptor
import app.dns.DnsInterceptorChain
import app.dns.DnsResponse
import logging.Logger2
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

internal class DnsCombineInterceptor(
    garleRoLogic: GarleRoResolver,
    logger: Logger2?,
    useDnsUnit: Boolean,
    allNetHttpDnsEnable: Boolean,
    cacheManager: HttpDnsListener
) : DnsInterceptor {
    private val dnsCombineLogic: GarleRoResolver = garleRoLogic
    private val allNetHttpDnsEnable: Boolean = allNetHttpDnsEnable
    private val logger: Logger2? = logger
    private val useDnsUnit: Boolean = useDnsUnit

    @Throws(UnknownHostException::class)
    override fun intercept(chain: DnsInterceptorChain): DnsResponse {
        val request = chain.request
        // Only a Boolean true forces local DNS. A missing value or any other type falls through.
        val extra = request.extras["CODE_FORCE_LOCAL"]
        if (extra != null) {
            if (extra is Boolean) {
                if (extra) {
                    logger?.debug("DnsCombineInterceptor", "domain force local dns")
                    return chain.proceed(request)
                }
            }
        }
        // The flag counts only when it is a Boolean true. Otherwise it stays false and the host
        // goes to the all-net path or the empty-list path.
        val whiteListFlag = request.extras["CODE_HOST_NOT_IN_WHITE_LIST"]
        var inHttpWhiteList = false
        if (whiteListFlag != null && whiteListFlag is Boolean) {
            inHttpWhiteList = whiteListFlag
        }
        var list: List<IpInfo>? = null
        if (useDnsUnit && inHttpWhiteList) {
            logger?.debug("DnsCombineInterceptor", "enter domain unit and ipList")
            val dnsIndex = request.dnsIndex
            val host = dnsIndex.host
            val cachedUnit = dnsCombineLogic.unitCache.getDomainUnit(host)
            val unitAndIps: Pair<String?, List<IpInfo>?>
            if (cachedUnit != null) {
                dnsCombineLogic.logger().debug(
                    "GarleRoLogic",
                    "dns unit cache hit $dnsCombineLogic for $host, start lookup from cache"
                )
                // lookupIpList returns a state, the cached IPs and a callback. State 1 forces a
                // refresh followed by a second lookup. State 2 calls refresh with the returned
                // callback but still uses the cached IPs. Any other state uses the cached IPs as
                // they are.
                val (state, cachedIps, refreshCallback) = dnsCombineLogic.lookupIpList(dnsIndex, cachedUnit)
                var ipInfoList = cachedIps
                if (state != 1) {
                    if (state == 2) {
                        dnsCombineLogic.logger().verbose("GarleRoLogic", "ip list async refresh")
                        dnsCombineLogic.refresh(dnsIndex.host, true, false, false, refreshCallback)
                    }
                } else {
                    dnsCombineLogic.logger().verbose("GarleRoLogic", "ip list refresh now")
                    dnsCombineLogic.refresh(dnsIndex.host, false, true, true, DefaultRefreshCallback)
                    ipInfoList = dnsCombineLogic.lookupIpList(dnsIndex, cachedUnit).second
                }
                unitAndIps = Pair(cachedUnit, ipInfoList)
            } else {
                // On a cache miss, refresh runs first and the unit is read again. If it is still
                // absent, an empty unit string is used for the IP lookup.
                dnsCombineLogic.refresh(dnsIndex.host, false, true, true, DefaultRefreshCallback)
                dnsCombineLogic.logger().debug("GarleRoLogic", "pull dns unit and ip list sync")
                var pulledUnit = dnsCombineLogic.unitCache.getDomainUnit(host)
                if (pulledUnit == null) {
                    pulledUnit = ""
                }
                val pulledIps = dnsCombineLogic.lookupIpList(dnsIndex, pulledUnit).second
                unitAndIps = Pair(pulledUnit, pulledIps)
            }
            val domainUnit = unitAndIps.first
            list = unitAndIps.second
            // Both branches produce a non-null unit, so this extra is set whenever the unit path
            // runs.
            if (domainUnit != null) {
                request.extras["DOMAIN_UNIT_SET"] = domainUnit
            }
        } else if (allNetHttpDnsEnable) {
            logger?.debug(
                "DnsCombineInterceptor",
                "dns unit ignore,for not in white list enter all net dns"
            )
            val host = request.dnsIndex.host
            val url = request.requestUrl
            // Requests that disallow network are served from the cache only.
            val onlyCache = !request.allowNetwork
            val dnsLogic = AllnetHttpDnsLogic.instance
            if (dnsLogic != null && dnsLogic.enabled) {
                // Empty hosts and IP-literal hosts are skipped. list stays null, so the request
                // goes down the chain.
                if (host.length == 0) {
                    dnsLogic.getLogger().warn("AllnetHttpDnsLogic", "ignore empty host. url:$url")
                } else if (CommonUtils.isIp(host)) {
                    dnsLogic.getLogger().warn("AllnetHttpDnsLogic", "ignore ip. host($host)")
                } else {
                    // Lookup or insert happens under the subs lock, so two threads asking for one
                    // host share a single sub.
                    val sub: AllnetDnsSub = synchronized(dnsLogic.subs) {
                        val existing = dnsLogic.subs[host]
                        val picked: AllnetDnsSub
                        if (existing != null) {
                            picked = existing
                            dnsLogic.getLogger().verbose("AllnetHttpDnsLogic", "get exist sub($host)")
                        } else {
                            picked = AllnetDnsSub(host, dnsLogic.env, dnsLogic.context, dnsLogic.settings)
                            dnsLogic.subs[host] = picked
                            dnsLogic.getLogger().verbose("AllnetHttpDnsLogic", "create sub($host)")
                        }
                        // The reference count keeps the sub cached while a lookup is running.
                        synchronized(picked.lock) {
                            picked.refCount++
                        }
                        picked
                    }
                    val config = dnsLogic.config
                    val appId = config.appId
                    val appSecret = config.appSecret
                    val ipList = try {
                        // Locking the sub itself makes lookups on the same sub run one at a time.
                        synchronized(sub) {
                            sub.getLogger().verbose(
                                "AllnetDnsSub",
                                "getDnsListImpl. start lookup url:$url, onlyCache:$onlyCache"
                            )
                            val found = sub.getDnsList(url, appId, appSecret, onlyCache)
                            sub.getLogger().verbose(
                                "AllnetDnsSub",
                                "getDnsListImpl. lookup over. url:$url, onlyCache:$onlyCache"
                            )
                            found
                        }
                    } finally {
                        synchronized(sub.lock) {
                            sub.refCount--
                        }
                    }
                    // The sub and its cache are dropped only when isInUse is false. The check runs
                    // under the same subs lock that guards pickup, so no thread can pick the sub
                    // up in between.
                    synchronized(dnsLogic.subs) {
                        if (!sub.isInUse()) {
                            sub.cache.clear()
                            dnsLogic.subs.remove(host)
                            dnsLogic.getLogger().verbose("AllnetHttpDnsLogic", "sub ($host) cache release")
                        } else {
                            dnsLogic.getLogger().verbose("AllnetHttpDnsLogic", "sub($host) still in the cache")
                        }
                    }
                    // A null ipList leaves list null, which sends the request down the chain.
                    if (ipList != null) {
                        for (info in ipList) {
                            try {
                                // An IPv4 string becomes an address without any DNS query and is
                                // tagged with the entry's host name. An IPv6 literal goes through
                                // getByName. Any other string leaves the entry's address fields
                                // untouched.
                                if (CommonUtils.isIpv4(info.ip)) {
                                    val byAddress = InetAddress.getByAddress(info.host, CommonUtils.ipToBytes(info.ip))
                                    info.inetAddress = byAddress
                                    info.inetAddressList = CopyOnWriteArrayList(Collections.singletonList(byAddress))
                                    continue
                                }
                                if (CommonUtils.isIpv6(info.ip)) {
                                    val byName = InetAddress.getByName(info.ip)
                                    info.inetAddress = byName
                                    info.inetAddressList = CopyOnWriteArrayList(Collections.singletonList(byName))
                                }
                            } catch (e: UnknownHostException) {
                                dnsLogic.getLogger().error("AllnetHttpDnsLogic", "create inetAddress fail ${info.ip}")
                            }
                        }
                        if (ipList.size > 0) {
                            dnsLogic.getLogger().debug("AllnetHttpDnsLogic", "lookup ext dns $ipList")
                        }
                        // The list is stored even when empty, and an empty list later sends the
                        // request down the chain.
                        list = ipList
                    }
                }
            }
        } else {
            logger?.debug(
                "DnsCombineInterceptor",
                "dns unit ignore,for not in white list and allNetHttpDnsEnable=$allNetHttpDnsEnable inWhite=$inHttpWhiteList"
            )
            // The empty list makes the final check call chain.proceed.
            list = emptyList()
        }
        val collection = list
        val dnsResponse: DnsResponse
        if (collection != null && !collection.isEmpty()) {
            val source = chain.request
            // A copy of the list goes into the response, so later changes to the source list do
            // not reach it.
            dnsResponse = DnsResponse(source, null, null, ArrayList(collection), 100, "", null, 1)
        } else {
            dnsResponse = chain.proceed(request)
        }
        return dnsResponse
    }
}
