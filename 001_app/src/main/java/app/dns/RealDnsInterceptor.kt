/*
 * Resolves a host by preferring the answer from the rest of the interceptor chain and falling back
 * to the supplied lookup function. intercept uses lookupDefault when it sits at the end of the
 * chain or when the downstream answer is unusable. lookupDefault wraps each result for the request
 * host and marks the response with code 101, while an accepted downstream answer is returned with
 * code 100.
 */
package app.dns

import logging.Logger2
import okhttp3.httpdns.IpInfo
import java.net.UnknownHostException

/**
 * 真实的查询接口
 */
class RealDnsInterceptor(
    private val lookup: (String) -> List<IpInfo>,
    private val logger: Logger2?,
) : DnsInterceptor {
    @Throws(UnknownHostException::class)
    override fun intercept(chain: DnsInterceptorChain): DnsResponse {
        val interceptors = chain.interceptors
        val index = chain.index
        val request = chain.request
        if (index == interceptors.size) {
            return lookupDefault(request)
        }
        val dnsResponse = chain.proceed(request)
        val ips = dnsResponse.ips
        // A downstream answer is kept only if it has at least one IP, code 100 and a cache
        // response; otherwise the local lookup runs.
        if (ips == null || ips.isEmpty() || dnsResponse.code != 100 || dnsResponse.cacheResponse == null) {
            return lookupDefault(request)
        }
        val builder = dnsResponse.toBuilder()
        builder.code = 100
        val domainUnit = builder.domainUnit
        if (domainUnit == null) throw kotlin.IllegalStateException("domainUnit == null")
        val ips1 = builder.ips
        val message = builder.message
        val data = builder.data
        val networkResponse = builder.networkResponse
        val cacheResponse = builder.cacheResponse
        return DnsResponse(domainUnit, networkResponse, cacheResponse, ips1, 100, message, data, 1)
    }

    fun lookupDefault(dnsChain: DnsChain): DnsResponse {
        logger?.log("RealDnsInterceptor", "start use default local dns lookup " + dnsChain.url.host)
        val index = dnsChain.url
        val host = index.host
        // Each entry is rebuilt under the request's host with 0 as its second argument, keeping
        // the entry's address fields.
        val lResult = lookup(host)
        val collection = mutableListOf<IpInfo>()
        for (i in lResult) {
            val ip = i.ip
            val hostName = index.host
            val ipInfo = IpInfo(hostName, 0, ip = ip)
            ipInfo.inetAddress = i.inetAddress
            ipInfo.inetAddressList = i.inetAddressList
            logger?.log("RealDnsInterceptor", "use default local dns lookup ${ipInfo?.host}:${ipInfo}")
            collection.add(ipInfo)
        }
        val list = collection.toMutableList()
        return DnsResponse(dnsChain, null, null, list, 101, "", null, 1)
    }
}
