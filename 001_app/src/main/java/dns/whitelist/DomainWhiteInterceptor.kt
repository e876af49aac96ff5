/*
 * Tags each DNS request before passing it down the chain and never blocks it. If a per-host
 * force-local preference is set, the request's extras are marked and the list check is skipped.
 * Otherwise the host's white-list result from WhiteDnsLogic goes into the extras, and a miss is
 * logged.
 */
package dns.whitelist

import common.Logger
import app.dns.DnsResponse
import app.dns.DnsInterceptor
import app.dns.DnsInterceptorChain
import java.net.UnknownHostException

class DomainWhiteInterceptor(private val whiteDnsLogic: WhiteDnsLogic, private val logger: Logger?) : DnsInterceptor {

    @Throws(UnknownHostException::class)
    override fun intercept(chain: DnsInterceptorChain): DnsResponse {
        val dnsChain = chain.request
        val host = dnsChain.url.host
        // The key is built per host, for example gslb_force_local_dns_a.com, and a missing key
        // reads as false.
        val forceLocal = whiteDnsLogic.environment.prefs.getBoolean("gslb_force_local_dns_$host", false)
        val attributes = dnsChain.extras
        if (forceLocal) {
            attributes["CODE_FORCE_LOCAL"] = forceLocal
            logger?.log("DomainWhiteInterceptor", "force local dns :$host")
            return chain.proceed(dnsChain)
        }
        val hostInWhiteList = whiteDnsLogic.isInWhiteList(host)
        attributes["CODE_HOST_NOT_IN_WHITE_LIST"] = hostInWhiteList
        if (!hostInWhiteList) {
            logger?.log("DomainWhiteInterceptor", ":$host not in white list")
        }
        return chain.proceed(dnsChain)
    }
}
