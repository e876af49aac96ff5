package com.heytap.httpdns.whilteList

import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HeaderField
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The white list of domains that are resolved through HTTP DNS: the inner list of the config, and
 * the list pulled from the DNS servers (comma-separated domains), kept in the database and in
 * memory and pulled again after 7 days, with at most one pull at a time.
 */
class DomainWhiteLogic(
    private val envVar: EnvironmentVariant,
    private val httpDnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    private val dnsDao: HttpDnsDao,
    private val dnsServerClient: DnsServerClient?,
    private val statHelper: HttpStatHelper?
) {
    private val logger: Logger get() = deviceResource.logger
    private val cache = HeyUnionCache.instance<DomainWhiteEntity>(deviceResource.ioExecutor)
    private val innerWhiteList = CopyOnWriteArraySet<String>()
    private val pulling = AtomicBoolean(false)

    private val listRequest by lazy {
        DnsServerRequest<List<DomainWhiteEntity>?>(PATH_DN_LIST).apply {
            parseAction = { response ->
                statHelper?.reportHttpDns(response?.success == true, PATH_DN_LIST, "", envVar.getRegion(),
                    deviceResource.deviceInfo.adg(), httpDnsConfig.aug(), response?.msg.default())
                response?.takeIf { it.success }?.bodyText
                    ?.split(",")?.filter { it.isNotBlank() }?.map { DomainWhiteEntity(it.trim()) }
            }
            checkAction = { !it.isNullOrEmpty() }
        }
    }

    private fun stored() = cache.database { dnsDao.queryWhiteDomainList() }.saveInMem(CACHE_KEY)

    fun init() {
        deviceResource.ioExecutor.execute { stored().get() }
    }

    fun setInnerWhiteList(list: List<String>?) {
        list?.let { innerWhiteList.addAll(it) }
    }

    /** Whether [host] is listed; a miss while nothing was pulled yet starts a pull in the background. */
    fun inDnList(host: String): Boolean {
        if (innerWhiteList.contains(host)) return true
        val list = stored().get()
        val contains = list.any { it.host == host }
        if (pullTime() == 0L || (!contains && list.isEmpty())) {
            logger.d(TAG, "host:$host in list:$contains, pull white list")
            deviceResource.ioExecutor.execute { refreshWhiteList() }
        }
        return contains
    }

    /** Pulls the list; false when a pull is running, there is no client, or nothing came back. */
    fun refreshWhiteList(): Boolean {
        if (!pulling.compareAndSet(false, true)) return false
        try {
            val list = dnsServerClient?.call(listRequest)
            if (list.isNullOrEmpty()) return false
            dnsDao.updateWhiteDomainList(list)
            deviceResource.spConfig.edit().putLong(KEY_PULL_TIME, timeMillis()).apply()
            cache.memory().put(CACHE_KEY, dnsDao.queryWhiteDomainList())
            logger.d(TAG, "white list refreshed, size:${list.size}")
            return true
        } finally {
            pulling.set(false)
        }
    }

    fun isWhiteDomainDataExpire(): Boolean = timeMillis() - pullTime() >= TimeUnit.DAYS.toMillis(7)

    fun saveInWhiteList(host: String) {
        dnsDao.updateWhiteDomainList(listOf(DomainWhiteEntity(host)))
        cache.memory().put(CACHE_KEY, dnsDao.queryWhiteDomainList())
    }

    fun isForceLocalDns(host: String): Boolean =
        deviceResource.spConfig.getBoolean(HeaderField.KEY_GSLB_FORCE_LOCAL_DNS + host, false)

    private fun pullTime(): Long = deviceResource.spConfig.getLong(KEY_PULL_TIME, 0)

    companion object {
        private const val TAG = "DomainWhiteLogic"
        private const val PATH_DN_LIST = "/getDNList"
        private const val CACHE_KEY = "white_domain_cache_key"
        private const val KEY_PULL_TIME = "dn_list_pull_time"
    }
}
