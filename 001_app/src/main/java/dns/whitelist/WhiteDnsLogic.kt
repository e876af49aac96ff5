/*
 * Keeps the list of white-listed domains in a cache under cacheKey, shared by all instances,
 * backed by whiteListStore and filled from the server's /getDNList request through netClient.
 * isInWhiteList answers from the cache alone and asks the refresher for a pull when nothing has
 * been pulled yet or the list is empty; refreshWhiteList forces a pull. Both pulls take
 * lockHolder, so one goes out at a time. A non-empty result is saved to the store together with a
 * pull time in preferences, which isPullExpired checks against seven days.
 */
package dns.whitelist

import android.content.SharedPreferences
import app.update.api.AppInfoProvider
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import common.CacheManager
import common.CacheReader
import common.CacheRefresher
import common.ExecutorCacheManager
import common.Logger
import app.httpdns2.HttpDnsManager
import env.DeviceInfo
import env.Environment
import app.dns.host.DnsServerHostClient
import app.dns.host.RequestParams
import app.services2.ServiceLocator
import stat.MetricsConfig
import app.httpdns.DnsListenerDispatcher
import store.WhiteListStore
import util.ClockHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class WhiteDnsLogic(private val deviceInfo: DeviceInfo, private val config: HttpDnsConfig,
                    val environment: Environment, internal val whiteListStore: WhiteListStore,
                    private val netClient: DnsServerHostClient?, private val reporter: MetricsConfig?) {
    private val logger: Logger by lazy { environment.logger }
    // One cache manager shared by all instances, created on first use
    private val cache: CacheManager<DomainWhiteEntity> by lazy {
        val executor = environment.executor
        // Double-checked: the volatile sharedCache is tested again under the class lock, so only
        // one manager is created, using the executor of whichever instance gets here first.
        if (sharedCache == null) {
            synchronized(WhiteDnsLogic::class.java) {
                if (sharedCache == null) {
                    sharedCache = ExecutorCacheManager(executor)
                }
            }
        }
        sharedCache!!
    }
    private val pullTimeKey = "dn_list_pull_time"
    private val cacheKey = "white_domain_cache_key"
    /**
     * Set while a network pull is running; refreshWhiteList and the refresher both compareAndSet
     * it, so a second caller skips the request instead of waiting.
     */
    private val lockHolder = AtomicBoolean(false)
    private val guid: String by lazy(DeviceIdProvider.instance)
    private val listRequest: RequestParams<List<DomainWhiteEntity>> by lazy {
        RequestParams<List<DomainWhiteEntity>>("/getDNList", true, mapOf("TAP-APP" to guid)).apply {
            // NonEmptyFilter rejects a null or empty list.
            resultValidator = NonEmptyFilter.instance
            // Reports the outcome, counting a null response as a failure, then splits the content
            // on commas without trimming: a.com,, b.com gives a.com and " b.com". Null content
            // yields null.
            resultParser = {
                var parseResult: MutableList<DomainWhiteEntity>? = null
                path.also { path ->
                    if (it?.success == true) {
                        reporter?.reportResult(true, path, "", deviceInfo.deviceId, environment.appInfo.appId, config.aug(), it.message)
                    } else {
                        reporter?.reportResult(false, path, "", deviceInfo.deviceId, environment.appInfo.appId, config.aug(), it?.message)
                    }
                }
                it?.content?.let { content ->
                    parseResult = content.split(",").filter { value -> !value.isBlank() }.toMutableList().map { item -> DomainWhiteEntity(item) }.toMutableList()
                }
                parseResult
            }
        }
    }

    /**
     * Answers from the cached list only. A hit with no saved pull time (0) still asks for a
     * refresh. A miss asks for one only when nothing has been pulled or the cache is empty, so a
     * miss against a pulled, non-empty list just returns false.
     */
    fun isInWhiteList(host: String): Boolean {
        val lastUpdate = environment.prefs.getPullTime()
        val cacheValue = cacheReader.get().map { it.host }
        val contains = cacheValue.contains(host)
        if (contains) {
            logger.log(TAG, "host:$host hit cache ,last update time is $lastUpdate")
            if (lastUpdate == 0L) {
                refresher.refresh()
            }
        } else if (lastUpdate == 0L || cacheValue.isEmpty()) {
            logger.log(TAG, "host:$host not hit cache，local size is ${cacheValue.size},last update time is $lastUpdate and will send request ")
            refresher.refresh()
        } else {
            logger.log(TAG, "host:$host cache not hit ,last update time is $lastUpdate")
        }
        return contains
    }

    /**
     * Returns true only when the server gave a non-empty list. It returns false at once if another
     * pull holds lockHolder or netClient is null. An empty result leaves the store, the pull time
     * and the cache unchanged.
     */
    fun refreshWhiteList(): Boolean {
        var pullResult: List<DomainWhiteEntity>? = null
        if (lockHolder.compareAndSet(false, true)) {
            logger.log(TAG, "resend white list request.")
            pullResult = netClient?.requestWithFallback(listRequest)
            pullResult?.also { list ->
                logger.log(TAG, "refresh white list from net ,size is ${list.size},update time ${SimpleDateFormat("yy-MM-dd HH:mm:ss-SSS").format(Date())}")
                if (list.isNotEmpty()) {
                    whiteListStore.updateWhiteDomainList(list)
                    savePullTime()
                    cache.store().put(cacheKey, list)
                    DnsListenerDispatcher.instance.notifyItems(list.map { it.host })
                    list.forEach { item ->
                        val versionName = environment.appInfo.versionName
                        val host = item.host
                        // The address-cache key joins host, version name and aug, with -1 for a
                        // blank aug: host a.com, version 2.0 and a blank aug give a.com2.0-1.
                        var aug = config.aug()
                        if (aug.isBlank()) {
                            aug = "-1"
                        }
                        val executor = environment.executor
                        // Shared address cache, created on first use
                        if (HttpDnsManager.addressCache == null) {
                            // Same double-checked creation as sharedCache, but on HttpDnsManager's
                            // class lock and field.
                            synchronized(HttpDnsManager::class.java) {
                                if (HttpDnsManager.addressCache == null) {
                                    HttpDnsManager.addressCache = ExecutorCacheManager(executor)
                                }
                            }
                        }
                        val addressCache = HttpDnsManager.addressCache!!
                        addressCache.store()
                                .get("$host$versionName$aug")
                                .forEach {
                                    it.latelyIp = null
                                }
                    }
                }
            }
            // Released only after the whole update, so the refresher cannot start a pull until it
            // ends.
            lockHolder.set(false)
        }
        return pullResult?.isNotEmpty() == true
    }

    /**
     * Reads the list under cacheKey, with a read of whiteListStore as its source, so persisted
     * entries are seen before any pull.
     */
    internal val cacheReader: CacheReader<List<DomainWhiteEntity>> by lazy {
        cache.reader { whiteListStore.getWhiteDomainList() }.apply {
            key = cacheKey
        }
    }

    /**
     * Uses the same key as the reader. Returns an empty list when another pull holds the lock or
     * netClient yields null; otherwise it returns whatever the server sent, even an empty list.
     * Only a non-empty list is stored and timestamped. Unlike refreshWhiteList, it neither writes
     * the cache nor notifies listeners.
     */
    private val refresher: CacheRefresher<List<DomainWhiteEntity>> by lazy {
        cache.refresher {
            var result: List<DomainWhiteEntity>? = emptyList()
            if (lockHolder.compareAndSet(false, true)) {
                logger.info(TAG, "send white list request.")
                netClient?.requestWithFallback(listRequest)?.also { list ->
                    if (list.isNotEmpty()) {
                        whiteListStore.updateWhiteDomainList(list)
                        savePullTime()
                        logger.log(TAG, "get white list from net ,size is ${list.size},update time ${SimpleDateFormat("yy-MM-dd HH:mm:ss-SSS").format(Date())}")
                    }
                    result = list
                }
                lockHolder.set(false)
            } else {
                logger.info(TAG, "has already request white ..")
            }
            result
        }.apply {
            checker = { isPullExpired() }
            key = cacheKey
        }
    }

    @Synchronized
    private fun savePullTime() {
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        environment.prefs.edit().putLong(pullTimeKey, ClockHolder.currentTimeMillis()).apply()
    }

    @Synchronized
    internal fun isPullExpired(): Boolean {
        val lastUpdate = environment.prefs.getPullTime()
        // Seven days is 604,800,000 ms. With no saved time the pull time reads 0, so the
        // difference is the full clock value and the list counts as expired.
        return (ClockHolder.currentTimeMillis() - lastUpdate) >= TimeUnit.DAYS.toMillis(7)
    }

    private fun SharedPreferences.getPullTime(): Long {
        // A missing key reads as 0, which the callers treat as never pulled.
        return getLong(pullTimeKey, 0)
    }

    class DeviceIdProvider private constructor(): () -> String {
        companion object {
            val instance = DeviceIdProvider()
        }
        override fun invoke(): String {
            // Empty string when no AppInfoProvider service is found or its version name is null.
            return ServiceLocator.getService(AppInfoProvider::class.java)?.versionName ?: ""
        }
    }

    companion object {
        private const val TAG = "WhiteDnsLogic"

        @JvmField
        @Volatile
        var sharedCache: CacheManager<DomainWhiteEntity>? = null
    }
}
