package app.dns

import java.net.UnknownHostException

/**
 * Runs the interceptors in order: an interceptor receives the chain positioned after itself, so
 * proceed() hands the request to the next one; the last one sees index == interceptors.size.
 */
class DnsInterceptorChain(
    val interceptors: List<DnsInterceptor>,
    val request: DnsChain,
    val index: Int,
) {
    @Throws(UnknownHostException::class)
    fun proceed(request: DnsChain): DnsResponse {
        if (index >= interceptors.size) {
            throw IllegalStateException("no interceptor left for ${request.url.host}")
        }
        return interceptors[index].intercept(DnsInterceptorChain(interceptors, request, index + 1))
    }
}
