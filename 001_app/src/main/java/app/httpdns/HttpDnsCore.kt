/*
 * Wires HTTP DNS features into a service locator. Construction builds the shared components, the
 * server-host store and the white-list logic, seeds the stored white list on the executor, and
 * registers interceptors, a header provider and a response handler. The dn-set resolver exists
 * only when HTTP DNS or allnet DNS is enabled, so dnSetManager stays null otherwise and every
 * reader in these files accesses it null-safely. The ConfigStore overrides feed connection
 * outcomes back: they mark IP health, queue allnet probes, report per-host support and append
 * hosts to the white list in both the database and the memory cache.
 */
package app.httpdns

import android.content.SharedPreferences
import allnet.dns.AllnetDnsConfig
import allnet.dns.AllnetHttpDns
import allnet.dns.NoOpTask
import app.codec.CommonUtils
import app.command.GslbCommandHandler
import app.data.TraceUploader
import app.db.WhiteDomainInsertTask
import app.dns.cache.DomainUnitCache
import app.dns.host.ApiHostHolder
import app.dns.host.CacheKeyProvider
import app.dns.host.DeviceKeyProvider
import app.dns.host.DnsServerHostClient
import app.dns.host.ServerHostLookup
import app.dns.host.ServerHostManager
import app.env.CoreComponents
import app.env.Environment
import app.ext.orZero
import app.httpdns2.HttpDnsManager
import app.logging.LogBuilder
import app.metrics.MetricsConfig
import app.services2.ServiceLocator
import app.update.api.ConfigStore
import app.update.api.ResourceSource
import app.update.api.UpdateInfoProvider
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import dns.whitelist.DomainWhiteInterceptor
import dns.whitelist.WhiteDnsLogic
import garlero.DnsCombineInterceptor
import garlero.GarleRoResolver
import garlero.VoidAction
import util.ClockHolder
import java.util.Locale
import java.util.concurrent.ExecutorService

/**
 * Core of the HttpDns module: sets up the white list, dn-set resolving, allnet DNS and the request/response hooks.
 */
class HttpDnsCore(
    serviceLocator: ServiceLocator,
    val env: Environment,
    val config: HttpDnsConfig,
    val allnetConfig: AllnetDnsConfig,
    val dao: DetectionState,
    spConfig: SharedPreferences,
    val settings: TraceUploader,
    service: ExecutorService?
) : ConfigStore {

    val whiteList: WhiteDnsLogic
    /**
     * Assigned only in the enabled branch of init, so it stays null when both HTTP DNS and allnet
     * DNS are off.
     */
    var dnSetManager: GarleRoResolver? = null
    val components: CoreComponents
    val domainSetStore: ServerHostManager
    val lazyRepo: Lazy<GslbCommandHandler>

    companion object {
        @Volatile @JvmField var logger: LogBuilder<String>? = null
    }
    init {
        // The update info provider must already be registered; a missing one throws
        // NullPointerException here and aborts construction.
        val loadInfo = serviceLocator.getOrNull(UpdateInfoProvider::class.java)!!
        val metricsConfig = serviceLocator.getOrNull(MetricsConfig::class.java)
        val context = serviceLocator.context
        // Without an executor argument, the locator's shared executor runs the seeding task and
        // the refreshes in saveRecord.
        val executor = service ?: ServiceLocator.executor.value

        components = CoreComponents(
            context,
            serviceLocator.settings,
            spConfig,
            loadInfo,
            executor
        )

        domainSetStore = ServerHostManager(env, config, components, dao, metricsConfig)

        // The white list forces this value on the next line, so the host client is built during
        // construction rather than deferred.
        val latest = CommonUtils.lazyInit {
            val checker = ApiHostHolder(
                env,
                ApiHostHolder.ServerHostSource().apply {
                    serverHostProvider = ServerHostLookup(domainSetStore)
                    region = CacheKeyProvider(env)
                    packageName = DeviceKeyProvider(env)
                }
            )
            DnsServerHostClient(env, components.logger, settings, checker, components)
        }

        whiteList = WhiteDnsLogic(env, config, components, dao, latest.value, metricsConfig)

        // Seeds the white list from the config while nothing is stored and nothing was pulled yet
        executor.execute {
            val whites = config.innerWhiteList ?: return@execute
            val access = whiteList.whiteListStore
            val list = access.getWhiteDomainList()
            // A pull time of 0 is taken to mean the server list has never been fetched.
            val lastServerTime = whiteList.environment.sharedPreferences.getLong("dn_list_pull_time", 0)
            if (list.isEmpty() && lastServerTime == 0L) {
                whiteList.getLogger().log("WhiteDnsLogic", "setInnerWhiteList:$whites")
                val all = whites.mapTo(ArrayList(whites.size)) { DomainWhiteEntity(it) }
                access.updateWhiteDomainList(all)
            }
        }

        // The white-list interceptor is registered even when both DNS features are disabled.
        serviceLocator.addPending(DomainWhiteInterceptor(whiteList, serviceLocator.settings))

        if (config.enableHttpDns || allnetConfig.enabled) {
            val resolver = GarleRoResolver(env, config, components, dao, latest.value, metricsConfig)

            serviceLocator.addPending(
                DnsCombineInterceptor(resolver, serviceLocator.settings, config.enableHttpDns, allnetConfig.enabled, null)
            )
            dnSetManager = resolver

            DomainUnitCache(config, components, dao)

            HttpDnsManager(config, components, dao)
        }

        // allnet DNS runs as a singleton with its own region, app id and secret
        if (allnetConfig.enabled) {
            val region = allnetConfig.region
            val appId = allnetConfig.appId
            val appSecret = allnetConfig.appSecret
            // Double-checked locking makes the allnet instance a process-wide singleton, so a
            // later core with a different allnet config reuses the first instance.
            if (AllnetHttpDns.instance == null) {
                synchronized(AllnetHttpDns::class.java) {
                    if (AllnetHttpDns.instance == null) {
                        // Allnet always uses the release environment, with the region upper-cased.
                        val allnetEnv = Environment(ApiEnv.RELEASE, region.uppercase(Locale.ROOT))
                        if (DetectionState.instance == null) {
                            synchronized(DetectionState::class.java) {
                                if (DetectionState.instance == null) {
                                    // The allnet DetectionState is a separate singleton built from
                                    // the application context, not the dao passed to this core.
                                    DetectionState.instance = DetectionState(context.applicationContext, null, "")
                                }
                            }
                        }
                        val allnetDao = DetectionState.instance!!
                        AllnetHttpDns.instance = AllnetHttpDns(
                            allnetEnv,
                            allnetDao,
                            components,
                            AllnetDnsConfig(true, region, appId, appSecret, null)
                        )
                    }
                }
            }
        }

        serviceLocator.observers += RouteHeaderProvider(this)
        serviceLocator.handlers += GslbResponseHandler(this)
        // Built on first use, when a GSLB command arrives or request headers are produced.
        lazyRepo = CommonUtils.lazyInit { GslbCommandHandler(this@HttpDnsCore) }
    }

    // Marks the matching IPs of a host as succeeded or failed and stores them
    override fun saveRecord(host: String, port: Int?, ip: String?, reachable: Boolean, errorMsg: String) {
        // Hosts outside the white list are ignored, with no database write and no refresh.
        if (!whiteList.isInWhiteList(host)) return
        val domainSetManager = dnSetManager
        val cache = domainSetManager?.loadAddressInfo(host)
            ?: AddressInfo(host, 1, components.deviceResource.getCarrier() ?: "")
        val carrier = components.deviceResource.getCarrier()
        val dnSet = domainSetManager?.dnUnitSet?.getDnSet(host) ?: ""

        val matched = cache.ipList.filter {
            // A cached IP matches only when its carrier equals the current carrier
            // case-sensitively and the reported IP is among its resolved addresses; a null address
            // list never matches.
            it.carrier.equals(carrier, false) && it.inetAddressList?.map { i -> i.hostAddress }?.contains(ip) == true
        }

        // The lambda runs only for matched entries, so a null port throws only when at least one
        // IP matched.
        val apply = matched.filter { port!! == it.port }
            .mapNotNull { ip ->
                val logger = components.logger
                if (reachable) {
                    cache.latelyIp = ip

                    if (ip.markSuccess()) {
                        logger.log("HttpDnsCore", "mark ip success:$ip")
                        // A success is written back only when markSuccess reports true; in the
                        // failure branch below, every matched IP is kept.
                        return@mapNotNull ip
                    }
                } else {
                    ip.markFailed(1, ClockHolder.currentMillis(), errorMsg)
                    logger.warn("HttpDnsCore", "mark IP failed:$ip")
                    return@mapNotNull ip
                }
                null
            }

        try {
            dao.database().execute(IpInfoUpdater(dao, apply))
        } catch (e: Exception) {
            dao.logger?.error("HttpDnsDao", "updateIpInfo sqlite error")
        }

        components.executor.execute {
            // Without any usable IP left, the address info of the host is refreshed
            if (!cache.isAddressAvailable() && !reachable) {
                components.logger.warn("HttpDnsCore", "refresh dns dnSet $dnSet for has not available ip info")
                // For example, with dn unit sets enabled and an empty dnSet for the host, no
                // refresh is started.
                if (!config.isEnableDnUnitSet || dnSet.isNotEmpty()) {
                    dnSetManager?.refreshAddressInfo(cache, false, false, false, VoidAction)
                }
            }
        }
    }

    override fun saveConfig(url: String, ip: String?, port: Int, https: Boolean, supportIpV6: Boolean, ips: String?) {
        // Only a port argument of 2 continues; every other value returns at once.
        if (port != 2) return
        val callback = AbilityCheckContinuation().apply {
            this.supportIpV6 = supportIpV6
            this.https = https
            this.ips = ips
        }

        if (!allnetConfig.enabled) return
        val instance = AllnetHttpDns.instance ?: return
        // The probe needs an existing, enabled allnet instance and a non-empty URL.
        if (!instance.enabled || url.isEmpty()) return

        instance.deviceInfo.value.execute(NoOpTask(instance, null, url, ip, callback))
    }
    override fun queryVersion(host: String): Int {
        val httpDnsEnabled = config.enableHttpDns
        val allnetEnabled = allnetConfig.enabled
        if (!httpDnsEnabled && !allnetEnabled) return 0
        val provider = ServiceLocator.getService(ResourceSource::class.java)
        // HTTP DNS wins for white-listed hosts; otherwise allnet answers only for hosts that the
        // resource source does not report as cached, or for any host when no source is registered.
        return if (config.enableHttpDns && whiteList.isInWhiteList(host)) {
            1
        } else if (provider?.isCached(host) != true && allnetEnabled) {
            // A missing allnet instance gives null, which orZero turns into 0, the same as a
            // disabled instance.
            AllnetHttpDns.instance?.let { if (it.enabled) 1 else 0 }.orZero()
        } else {
            0
        }
    }

    // Adds the host to the stored and the cached white list
    override fun deleteRecord(host: String) {
        val whiteList = whiteList
        val list = listOf(DomainWhiteEntity(host))
        val store = whiteList.whiteListStore
        try {
            store.database().execute(WhiteDomainInsertTask(list))
        } catch (e: Exception) {
            store.logger?.error("HttpDnsDao", "addWhiteList sqlite error")
        }
        val cache = whiteList.cacheHolder.value.memory()
        @Suppress("UNCHECKED_CAST")
        val cached = (cache.get("white_domain_cache_key") as Collection<DomainWhiteEntity>).toMutableList()
        cached.add(DomainWhiteEntity(host))
        cache.put("white_domain_cache_key", cached)
    }
}
