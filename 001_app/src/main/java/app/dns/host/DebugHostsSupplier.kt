/*
 * Returns the debug hosts, split on commas, only when both test mode and debug are on; otherwise,
 * or if reading them throws, the list is empty.
 */
package app.dns.host

import app.cloudconfig.endpoint.EndpointConstants
import dnsenv.EnvConfig

class DebugHostsSupplier(val env: EnvConfig) : Function0<List<String>> {
    override fun invoke(): List<String> {
        // Touching HttpDnsEnvUtils makes sure its hosts are registered.
        HttpDnsEnvUtils.defaultHost
        if (env.testMode && env.debug) {
            try {
                return EndpointConstants.debugHosts.split(",")
            } catch (ignored: Throwable) {
            }
        }
        return ArrayList()
    }
}
