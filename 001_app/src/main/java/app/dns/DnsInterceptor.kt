/*
 * Lets one DNS step answer or pass on a chained request.
 */
package app.dns

import java.net.UnknownHostException

interface DnsInterceptor {
    @Throws(UnknownHostException::class)
    fun intercept(chain: DnsInterceptorChain): DnsResponse
}
