/*
 * Resolves a domain through the rest of the DNS chain, then filters and orders the result by a
 * per-host IP strategy. The host's strategy name picks an IpStrategy, and the results are sorted
 * by the penalty weights that IpSwitcherModule.sendRequest records. Each IpInfo is then copied
 * with only the addresses the strategy returns. Status 100 marks success and 120 a miss; the
 * status, strategy and filtered list are written to the response builder and returned.
 */
package obsalor

import app.common.CommonHelper
import app.common.AppUtils
import app.common.ConnUtils
import app.device6.DeviceHelper
import app.proto.PantaUtils
import app.update.api.UpdateInfoProvider
import app.util.AnnotationHelper
import strategy.IpStrategy
import logging.Logger2
import app.dns.DnsResponse
import okhttp3.httpdns.IpInfo
import app.dns.DnsInterceptor
import app.dns.DnsInterceptorChain as InterceptorChain
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList

class StrategyInterceptor(val module: IpSwitcherModule, val logger: Logger2?) :
    DnsInterceptor {

    @Throws(UnknownHostException::class)
    override fun intercept(chain: InterceptorChain): DnsResponse {
        val dnChain = chain.request
        // The chain proceeds first, so the strategy only post-processes addresses that were
        // already resolved.
        val realChain = chain.proceed(dnChain)
        var code = 100
        val host = dnChain.domain.hostName
        var strategy = "default"
        // With no manager, or for a blank host, the strategy stays "default"; a host with no
        // stored entry also gets "default".
        module.strategyManager?.hostStrategies?.let {
            if (!host.isBlank()) {
                strategy = it.get(host) ?: "default"
            }
        }
        // Only an empty stored strategy counts as unknown; a non-empty unmatched name falls to the
        // else branch without setting 120.
        if (strategy.isEmpty()) {
            code = 120
            module.statHandler?.report("strategy_unknown", Pair("host", host), Pair("strategy", strategy))
        }
        val obsaLorHandler: IpStrategy
        when (strategy) {
            "ipv4_only" -> obsaLorHandler = AppUtils()
            "ipv4_first" -> obsaLorHandler = ConnUtils()
            "ipv6_only" -> obsaLorHandler = CommonHelper()
            "ipv6_first" -> obsaLorHandler = PantaUtils(0)
            else -> obsaLorHandler = AnnotationHelper()
        }
        logger?.log("StrategyInterceptor",
                "the strategy of host $host is $strategy ${if (code == 120) ",strategy miss match" else " "}")
        val ipList = realChain.ipInfos
        if (ipList.isNotEmpty()) {
            logger?.log("StrategyInterceptor", "before random weight: $ipList")
            // The weight key pairs the lambda's string with the current md5, the same shape
            // sendRequest decrements; toInt truncates, so one to three failures (-0.3 to -0.9)
            // give 0 and four (-1.2) give -1.
            DeviceHelper.sortByWeight(ipList) {
                if (it.isNotEmpty()) {
                    module.strategyManager?.let { strategyManager ->
                        strategyManager.strategyLog.get(Pair(it, strategyManager.heyCenter.get(UpdateInfoProvider::class.java)?.md5 ?: ""))?.toFloat() ?: 0.0f
                    }?.toInt() ?: 0
                } else {
                    0
                }
            }
            logger?.log("StrategyInterceptor", "after random weight: $ipList")
        } else {
            code = 120
            logger?.log("StrategyInterceptor", "unavailable host:$host, cannot get any ip address")
        }
        val strategy2 = strategy
        val copyOf = ArrayList<IpInfo>().apply {
            // Entries with no address list, or whose strategy returns null or empty, are dropped;
            // kept entries are rebuilt as new IpInfo objects carrying the strategy's addresses,
            // the first of which becomes inetAddress.
            ipList.forEach { ip ->
                ip.inetAddressList?.let { inet ->
                    obsaLorHandler.getIpAddrs(inet)?.let { addrs ->
                        if (addrs.isNotEmpty()) {
                            val ipInfo = IpInfo(ip.host, ip.dnsType, ip.ttl, ip.carrier, ip.ip, ip.port, ip.weight,
                                    ip.dnUnitSet, ip.failCount, ip.failTime, ip.failMsg, ip.expire)
                            ipInfo.inetAddressList = CopyOnWriteArrayList(addrs)
                            ipInfo.inetAddress = addrs.firstOrNull()
                            add(ipInfo)
                        }
                    }
                }
            }
        }.let {
            it.toMutableList()
        }
        // An empty list after filtering is reported as strategy_missed with status 120.
        if (copyOf.isEmpty()) {
            code = 120
            logger?.log("StrategyInterceptor", "unavailable host:$host, cannot get any ip address")
            module.statHandler?.report("strategy_missed", Pair("host", host), Pair("strategy", strategy2))
        }
        val builder2 = realChain.builder2()
        builder2.statusCode = code
        builder2.obsaLor = obsaLorHandler
        builder2.ipInfos = copyOf
        // A missing domain unit throws IllegalStateException instead of building a response.
        val domainUnit = builder2.domainUnit ?: throw IllegalStateException("domainUnit == null")
        return DnsResponse(domainUnit, builder2.networkResponse, builder2.cacheResponse, copyOf, code,
                builder2.message, obsaLorHandler, 3)
    }
}
