/*
 * Resolves a hostname to a list of IpInfo entries through one AllnetDnsSub per host, after checks
 * on region, a global switch and the input, and passes connection outcomes to callbacks on an IO
 * executor. The companion's init builds one shared instance, and the static getDnsList,
 * reportAllnetDnsResult and maxRetry forward to it, so init must run before they do anything. Subs
 * are cached in a concurrent map keyed by host and are released after any lookup once they stop
 * working. Each returned IpInfo gets InetAddress objects built straight from its IP text.
 */
package com.heytap.httpdns.allnetHttpDns

import android.content.Context

import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.util.default
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isValidIP
import com.heytap.common.util.isValidIpv6
import com.heytap.common.util.textToByteV4
import com.heytap.httpdns.ConnectResult
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

import okhttp3.httpdns.IpInfo

/**
 * Each instance owns its own sub cache, but the enabled flag and global callback live in the
 * companion and apply to all instances.
 */
class AllnetHttpDnsLogic(
    val envVariant: EnvironmentVariant,
    val httpDnsDao: HttpDnsDao,
    val deviceResource: DeviceResource,
    val allnetDnsConfig: AllnetDnsConfig
) {
    /**
     * The context, logger and executor are read from deviceResource on first use and reused after
     * that.
     */
    private val mAppContext: Context by lazy { deviceResource.context.applicationContext }
    private val logger: Logger by lazy { deviceResource.logger }
    private val threadExecutor: ExecutorService by lazy { deviceResource.ioExecutor }

    /**
     * Holds at most one sub per host; an entry stays only while its sub reports isWorking after a
     * lookup.
     */
    private val subMap = ConcurrentHashMap<String, AllnetDnsSub>()
    /**
     * Fixed at construction; when false, lookups return null, reports are dropped and the retry
     * count is 0.
     */
    private val isExtDnsSupport = envVariant.isRegionCN()

    /**
     * Construction fails with IllegalArgumentException if appId or appSecret is empty, so an
     * instance always has both credentials.
     */
    init {
        require(allnetDnsConfig.appId.isEmpty() == false) { "appId cannot be null" }
        require(allnetDnsConfig.appSecret.isEmpty() == false) { "appSecret cannot be null" }
        logger.d(TAG, "init. appId:${allnetDnsConfig.appId}")
    }

    companion object {
        private const val TAG = "AllnetHttpDnsLogic"

        /**
         * Set once by init and never cleared afterwards, so later init calls return it unchanged
         * and ignore their new arguments.
         */
        private var sSimpleInstance: AllnetHttpDnsLogic? = null

        private var globalEnabled: Boolean = true

        private var globalCallback: AllnetHttpDnsCallback? = null

        /**
         * Remembered only from the first successful init and compared as given, without changing
         * case.
         */
        private var regionForExtDns: String = ""

        fun init(
            context: Context?,
            region: String,
            appId: String,
            appSecret: String,
            executor: ExecutorService
        ): AllnetHttpDnsLogic? {
            // A null context returns null and leaves no instance behind, so a later call can still
            // create one.
            if (context == null) {
                return null
            }

            // The first check skips the lock once an instance exists; the second check, inside the
            // lock, keeps two threads racing here from building two instances.
            return if (sSimpleInstance == null) {
                synchronized(AllnetHttpDnsLogic::class.java) {
                    if (sSimpleInstance == null) {
                        regionForExtDns = region
                        val variant =
                            EnvironmentVariant(ApiEnv.RELEASE, region.uppercase(Locale.ROOT))
                        // Only the appId "test" turns on verbose logging; every other id logs
                        // warnings and above.
                        val logger = if (appId == "test") {
                            Logger(LogLevel.LEVEL_VERBOSE)
                        } else {
                            Logger(LogLevel.LEVEL_WARNING)
                        }
                        val dao = HttpDnsDao.getDataBase(context)
                        val device = DeviceInfo(context, logger)
                        val sp = context.getSharedPreferences(
                            "allnetHttpDnsInstance",
                            Context.MODE_PRIVATE
                        )
                        val resource = DeviceResource(context, logger, sp, device, executor)
                        val config = AllnetDnsConfig(
                            extAutoEnabled = true,
                            region = region,
                            appId = appId,
                            appSecret = appSecret
                        )
                        AllnetHttpDnsLogic(variant, dao, resource, config).also {
                            sSimpleInstance = it
                        }
                    } else {
                        sSimpleInstance
                    }
                }
            } else {
                sSimpleInstance
            }
        }

        fun getDnsList(host: String, url: String, onlyCache: Boolean): List<IpInfo>? {
            val instance = sSimpleInstance
            return instance?.getDnsList(host, url, onlyCache)
        }

        fun reportAllnetDnsResult(
            privateCallback: AllnetHttpDnsCallback?,
            url: String,
            ip: String,
            result: ConnectResult
        ) {
            val instance = sSimpleInstance
            instance?.reportAllnetDnsResult(privateCallback, url, ip, result)
        }

        /**
         * Before init there is no instance, so the result is whatever default() gives for a null
         * Int.
         */
        fun maxRetry(): Int {
            val instance = sSimpleInstance
            return instance?.getMaxRetryTimes().default()
        }

        /**
         * This setter and the one below do nothing unless init received exactly "CN"; a region of
         * "cn" passes the instance's own region check but not this one.
         */
        fun setGlobalEnabled(enabled: Boolean) {
            if (isSupport().not()) return
            globalEnabled = enabled
        }

        fun setGlobalCallback(callback: AllnetHttpDnsCallback) {
            if (isSupport().not()) return
            globalCallback = callback
        }

        private fun isSupport(): Boolean {
            return regionForExtDns == "CN"
        }
    }

    private fun getDnsList(host: String, url: String, onlyCache: Boolean): List<IpInfo>? {
        if (isExtDnsSupport.not()) {
            return null
        }
        if (host.isEmpty()) {
            logger.v(TAG, "ignore empty host. url:$url")
            return null
        }
        if (globalEnabled.not()) {
            logger.d(TAG, "allnet global disabled. ignore host:$host")
            return null
        }
        if (host.isValidIP()) {
            logger.v(TAG, "ignore ip. host($host)")
            return null
        }

        // Each entry in the list is mutated in place before it is returned.
        return getDnsListInner(host, url, onlyCache)?.also { list ->
            list.forEach { it.createAddressSocket() }
            if (list.size.default() > 0) {
                logger.i(TAG, "lookup ext dns $list")
            }
        }
    }

    /**
     * The flag is checked again here because another thread may have turned it off after the
     * caller's check.
     */
    private fun getDnsListInner(host: String, url: String, onlyCache: Boolean): List<IpInfo>? {
        if (globalEnabled.not()) {
            return null
        }
        val existing = subMap[host]
        val sub = if (existing != null) {
            logger.d(TAG, "get exist sub($host)")
            existing
        } else {
            val sub = AllnetDnsSub(
                host = host,
                envVariant = envVariant,
                deviceResource = deviceResource,
                httpDnsDao = httpDnsDao
            )
            subMap[host] = sub
            logger.d(TAG, "create sub($host)")
            sub
        }
        val result =
            sub.getDnsListLocked(url, onlyCache, allnetDnsConfig.appId, allnetDnsConfig.appSecret)
        // A sub that is no longer working is released and dropped from the map, so the next lookup
        // for that host builds a new one.
        if (sub.isWorking.not()) {
            sub.release()
            subMap.remove(host)
            logger.d(TAG, "sub ($host) cache release")
        } else {
            logger.d(TAG, "sub($host) still in the cache")
        }
        return result
    }

    private fun reportAllnetDnsResult(
        privateCallback: AllnetHttpDnsCallback?,
        url: String,
        ip: String,
        result: ConnectResult
    ) {
        if (isExtDnsSupport.not()) {
            return
        }
        // An empty url ends the report before any callback is scheduled.
        if (url.isEmpty()) return
        reportExtDnsResultInner(privateCallback, url, ip, result)
    }

    private fun getMaxRetryTimes(): Int {
        if (isExtDnsSupport.not()) {
            return 0
        }
        // With support on, a call allows one extra try while the switch is on and none while it is
        // off.
        return if (globalEnabled) {
            1
        } else {
            0
        }
    }

    private fun reportExtDnsResultInner(
        privateCallback: AllnetHttpDnsCallback?,
        url: String,
        ip: String,
        result: ConnectResult
    ) {
        // Both callbacks run on the IO executor, so the caller is not blocked, and the private
        // callback is invoked before the global one.
        threadExecutor.execute {
            privateCallback?.onAllnetHttpDnsStat(
                mAppContext,
                url,
                ip,
                result.socketSucc,
                result.tlsSucc,
                result.msg.default()
            )

            globalCallback?.onAllnetHttpDnsStat(
                mAppContext,
                url,
                ip,
                result.socketSucc,
                result.tlsSucc,
                result.msg.default()
            )
        }
    }

    /**
     * An IP that is neither IPv4 nor valid IPv6 leaves inetAddress and inetAddressList as they
     * were.
     */
    private fun IpInfo.createAddressSocket() {
        try {
            if (ip.isIpv4()) {
                val address =
                    InetAddress.getByAddress(host, ip.textToByteV4())
                inetAddress = address
                inetAddressList = CopyOnWriteArrayList<InetAddress>().apply {
                    add(address)
                }
            } else if (ip.isValidIpv6()) {
                val address = InetAddress.getByName(ip)
                inetAddress = address
                inetAddressList = CopyOnWriteArrayList<InetAddress>().apply {
                    add(address)
                }
            }
        } catch (e: UnknownHostException) {
            logger.e(TAG, "create inetAddress fail $ip")
        }
    }
}
