package app.dns

import app.httpdns2.DnsIndex
import okhttp3.httpdns.IpInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class RealDnsInterceptorTest {

    private val lookup = { _: String -> listOf(IpInfo(host = "other", ip = "10.0.0.1")) }

    @Test
    fun lastLinkResolvesLocallyWithCode101() {
        val seen = ArrayList<String>()
        val flagging = object : DnsInterceptor {
            override fun intercept(chain: DnsInterceptorChain): DnsResponse {
                seen.add(chain.request.url.host)
                chain.request.extras["CODE_FORCE_LOCAL"] = true
                return chain.proceed(chain.request)
            }
        }
        val request = DnsChain(DnsIndex("example.org", 443), "uid")
        val chain = DnsInterceptorChain(listOf(flagging, RealDnsInterceptor(lookup, null)), request, 0)

        val response = chain.proceed(request)

        assertEquals(listOf("example.org"), seen)
        assertEquals(true, request.extras["CODE_FORCE_LOCAL"])
        assertEquals(101, response.code)
        assertSame(request, response.request)
        // Each address is copied under the requested host.
        assertEquals(listOf("example.org"), response.execute().map { it.host })
    }

    @Test(expected = IllegalStateException::class)
    fun proceedPastTheLastInterceptorFails() {
        val request = DnsChain(DnsIndex("example.org", null), "")
        DnsInterceptorChain(emptyList(), request, 0).proceed(request)
    }
}
