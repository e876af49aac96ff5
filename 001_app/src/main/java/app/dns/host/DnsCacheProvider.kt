/*
 * Returns the extended DNS host for its environment on each call.
 */
package app.dns.host

internal class DnsCacheProvider(private val env: ApiEnv) : () -> Any {

    override fun invoke(): Any {
        return HttpDnsEnvUtils.getExtDnsHost(env)
    }
}
