/*
 * Returns the DNS host for its environment whenever it is invoked.
 */
package app.dns.host

internal class DeviceKeyProvider(private val env: ApiEnv) : () -> Any {

    override fun invoke(): Any {
        return HttpDnsEnvUtils.getDnsHost(env)
    }
}
