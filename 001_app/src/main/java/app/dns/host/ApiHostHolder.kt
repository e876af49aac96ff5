/*
 * Pairs an environment config with provider functions that must be assigned before use, being
 * lateinit; apiHost asks HttpDnsEnvUtils for that environment's DNS host once, on first access.
 */
package app.dns.host

import com.heytap.httpdns.serverHost.ServerHostInfo
import dnsenv.EnvConfig

class ApiHostHolder(
    val env: EnvConfig,
    val config: ServerHostSource,
) {
    val apiHost = lazy { HttpDnsEnvUtils.getDnsHost(env) }

    @Suppress("DEPRECATION")
    class ServerHostSource {
        lateinit var hostListProvider: Function0<List<String>>
        lateinit var serverHostProvider: Function1<String, List<ServerHostInfo>>
        lateinit var packageName: Function0<String>
        lateinit var region: Function0<String>
    }

}
