/*
 * Holds the shared state for server-host updates: environment, config, settings, DAO, optional
 * reporter and the set of hosts being updated. Logger, preferences, ID provider and a five-thread
 * executor holder are each created on first access.
 */
package app.dns.host

import app.httpdns.HttpDnsDao
import com.heytap.httpdns.env.HttpDnsConfig
import dnscommon.ExecutorHolder
import dnscommon.HostCacheHolder
import dnscommon.Logger2
import dnsenv.EnvConfig
import dnsenv.HttpDnsSettings
import metrics.MetricsConfig
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Suppress("PropertyName")
class ServerHostManager(
    val env: EnvConfig,
    val config: HttpDnsConfig,
    val settings: HttpDnsSettings,
    val dao: HttpDnsDao,
    val reporter: MetricsConfig?,
) {
    /**
     * ServerHostUpdateTask does nothing while its host is already in this set.
     */
    val inFlightHosts: MutableSet<String> = CopyOnWriteArraySet<String>()

    val sharedPreferences = lazy { settings.sharedPreferences }
    internal val logger = lazy { settings.logger }
    val idProvider = lazy { settings.idProvider }

    fun getLogger(): Logger2 {
        return logger.value
    }

    val executor: Lazy<HostCacheHolder> = lazy(ExecutorFactory)

    private object ExecutorFactory : Function0<ExecutorHolder<ExecutorService>> {
        override fun invoke(): ExecutorHolder<ExecutorService> {
            val executor = Executors.newFixedThreadPool(5)
            return ExecutorHolder(executor)
        }
    }
}
