package app.dns

import okhttp3.httpdns.IpInfo

/**
 * The answer of a DnsInterceptor: the addresses found for the request with a result code
 * (100 from the chain, 101 from the local lookup), the responses it was built from, a message
 * and any extra data.
 */
class DnsResponse(
    val request: DnsChain,
    val networkResponse: DnsResponse?,
    val cacheResponse: DnsResponse?,
    val ips: List<IpInfo>?,
    val code: Int,
    val message: String,
    val data: Any?,
    val source: Int,
) {
    /** The addresses found, empty when none was. */
    fun execute(): List<IpInfo> = ips ?: emptyList()

    fun toBuilder(): Builder = Builder(this)

    class Builder(response: DnsResponse) {
        var domainUnit: DnsChain? = response.request
        var networkResponse: DnsResponse? = response.networkResponse
        var cacheResponse: DnsResponse? = response.cacheResponse
        var ips: List<IpInfo>? = response.ips
        var code: Int = response.code
        var message: String = response.message
        var data: Any? = response.data
    }
}
