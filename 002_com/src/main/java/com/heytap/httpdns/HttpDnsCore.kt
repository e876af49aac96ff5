/*
 * Wires the HTTP DNS parts into a HeyCenter instance and serves as its HttpDns entry point.
 * Construction builds the device resources, the server host manager, a DNS server client and the
 * white-list logic. When HTTP DNS is enabled it also builds the combined DNS, domain-unit and
 * IP-service logic. It registers lookup interceptors and request and response header hooks, so
 * every request gets extra headers and every response can update state. The TAP-GSLB-KEY is shared
 * state: it is read through a process-wide header cache backed by SharedPreferences, and rewritten
 * whenever a response or server call carries a different key.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import com.heytap.common.HeyUnionCache
import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRspHeaderChain
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.command.GslbHandler
import com.heytap.httpdns.dns.DnsCombineInterceptor
import com.heytap.httpdns.dns.DnsCombineLogic
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.DomainWhiteInterceptor
import com.heytap.httpdns.whilteList.DomainWhiteLogic
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.trace.IAppTrace
import java.util.concurrent.ExecutorService

class HttpDnsCore(
    val heyCenter: HeyCenter,
    private val envVar: EnvironmentVariant,
    private val httpDnsConfig: HttpDnsConfig,
    private val allnetDnsConfig: AllnetDnsConfig,
    val dnsDao: HttpDnsDao,
    val spConfig: SharedPreferences,
    private val appTrace: IAppTrace?,
    private val executorService: ExecutorService?
) : HttpDns {

    val deviceResource: DeviceResource

    val whiteDnsLogic: DomainWhiteLogic
    private var hostManager: ServerHostManager? = null
    /**
     * Created on first use, which is when headers are built or a TAP-GSLB response header arrives.
     */
    val glsbHandler : GslbHandler by lazy {
        GslbHandler(this)
    }
    /**
     * This field, dnUnitLogic and dnsIPServiceLogic stay null unless enableHttpDns is set. The
     * methods below then fall back to false, null or 0 instead of failing.
     */
    var dnsCombineLogic: DnsCombineLogic? = null
    var dnUnitLogic: DomainUnitLogic? = null
    var dnsIPServiceLogic : DnsIPServiceLogic? = null

    /**
     * All instances share one cache from getCacheInstance, so the IO executor of whichever core
     * asks first is the one the cache keeps.
     */
    private val headerCache: HeyUnionCache<String>? by lazy { getCacheInstance(deviceResource.ioExecutor) }

    fun init() {
        whiteDnsLogic.init()
    }

    init {
        // The !! throws during construction if no IDevice component is registered with the
        // HeyCenter.
        val device: IDevice = heyCenter.getComponent(IDevice::class.java)!!
        val statHelper = heyCenter.getComponent(HttpStatHelper::class.java)
        // The device pulls the key through this supplier each time, so it always sees the latest
        // cached value.
        device.setTapGlsbKey { tapGslbKey() }
        deviceResource = DeviceResource(
            heyCenter.context,
            heyCenter.logger,
            spConfig,
            device,
            executorService ?: HeyCenter.getIOExcPool()
        )
        hostManager = ServerHostManager(
            envVar,
            httpDnsConfig,
            deviceResource,
            dnsDao,
            statHelper
        )
        // A lazy local; it is first touched by the run block below, after hostManager has been
        // assigned, so the host getter receives a non-null manager.
        val dnsServerClient by lazy {
            DnsServerClient(
                envVar,
                deviceResource.logger,
                appTrace,
                DnsServerHostGet.dnsServerHost(envVar, hostManager)
            )
        }
        // The host manager and the server client both read and save the key through the same
        // private functions, so they share one cached value with the header code.
        hostManager?.run {
            setGlsbKeyGet {
                tapGslbKey()
            }
            setGlsbKeySave { tapGslbKey ->
                saveTapGslbKey(tapGslbKey)
            }
        }
        dnsServerClient.run {
            setGlsbKeyGet { tapGslbKey() }
            setGlsbKeySave { tapGslbKey ->
                saveTapGslbKey(tapGslbKey)
            }
        }

        whiteDnsLogic = DomainWhiteLogic(
            envVar,
            httpDnsConfig,
            deviceResource,
            dnsDao,
            dnsServerClient,
            statHelper
        )

        // The inner white list is loaded on the IO executor, so lookups made right after
        // construction may run before it is in place.
        deviceResource.ioExecutor.execute {
            whiteDnsLogic.setInnerWhiteList(httpDnsConfig.innerWhiteList)
        }
        heyCenter.addLookupInterceptors(
            DomainWhiteInterceptor(
                whiteDnsLogic,
                heyCenter.logger
            )
        )
        if (httpDnsConfig.enableHttpDns) {
            val logic = DnsCombineLogic(
                envVar,
                httpDnsConfig,
                deviceResource,
                dnsDao,
                dnsServerClient,
                statHelper
            )
            // The third argument tells the interceptor whether allnet DNS is enabled.
            heyCenter.addLookupInterceptors(
                DnsCombineInterceptor(
                logic,
                heyCenter.logger,
                allnetDnsConfig.enable
                )
            )
            this.dnsCombineLogic = logic
            dnUnitLogic = DomainUnitLogic(
                httpDnsConfig,
                deviceResource,
                dnsDao,
                statHelper
            )
            dnsIPServiceLogic = DnsIPServiceLogic(
                httpDnsConfig,
                deviceResource,
                dnsDao
            )
        }
        if (allnetDnsConfig.enable) {
            AllnetHttpDnsLogic.init(
                deviceResource.context,
                allnetDnsConfig.region,
                allnetDnsConfig.appId,
                allnetDnsConfig.appSecret,
                executorService ?: HeyCenter.getIOExcPool()
            )
        }

        // Every outgoing request URL is passed to makeSpecialHeaders; the returned map is what
        // gets added.
        heyCenter.addRequestHeaderHandle(object : IReqHeaderChain {
            override fun addRequestHeader(url: String): Map<String, String> {
                return makeSpecialHeaders(url)
            }
        })
        heyCenter.addResponseHeaderInterceptors(object : IRspHeaderChain {
            override fun handleRspHeader(url: String, headerGet: (key: String) -> String?) {
                handleResponseHeader(url, headerGet)
            }
        })
    }

    companion object {
        @Volatile
        private var HEADE_CACHE: HeyUnionCache<String>? = null
        /**
         * Double-checked locking on the volatile field builds the cache once per process. Later
         * calls ignore their executor argument.
         */
        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<String>? {
            if (HEADE_CACHE == null) {
                synchronized(HttpDnsCore::class.java) {
                    if (HEADE_CACHE == null) {
                        HEADE_CACHE = HeyUnionCache.instance(executor)
                    }
                }
            }
            return HEADE_CACHE
        }
    }

    fun getHostManager() = hostManager

    fun setHostManager(hostManager: ServerHostManager?) {
        this.hostManager = hostManager
    }

    /**
     * A URL with no host yields an empty map. Otherwise TAP-SET is sent only when the host is not
     * forced to local DNS. It starts as "" and is replaced by the stored unit set unless that
     * equals the disable value: a stored "s1" gives TAP-SET=s1, and the disable value leaves it
     * "". GSLB version headers, Route-Data and TAP-GSLB-KEY are always added, the key being ""
     * when none is stored.
     */
    fun makeSpecialHeaders(url: String): Map<String, String> {
        val urlPath = Uri.parse(url)
        val host = urlPath.host
        return if (host.isNullOrEmpty()) {
            emptyMap()
        } else {
            mutableMapOf<String, String>().apply {
                if (!isForceLocalDns(host)) {
                    this["TAP-SET"] = ""
                    getDnUnitSet(host)?.let {
                        if (it != DomainUnitLogic.DISABLE_DN_UNITSET_VALUE) {
                            this["TAP-SET"] = it
                        }
                    }
                }
                glsbHandler.getVersionForHeader(host).run{ this@apply.putAll(this)}
                this["Route-Data"] = routeDataHeader()
                this["TAP-GSLB-KEY"] = tapGslbKey()
            }
        }
    }

    private fun requestDomainUnitWhenMakeHeader(host: String) {
        // async refresh domain unit set.
        inWhiteList(host).takeIf { it }?.let{
            if (getDnUnitSet(host).isNullOrBlank()) {
                deviceResource.logger.d(
                    "HttpDnsCore",
                    "async refresh dn unit when make special for empty dnunit"
                )
                refreshDnUnitSet(host, false)
            }
        }
    }

    /**
     * 处理响应结果的header
     */
    fun handleResponseHeader(url: String, headerGet: (key: String) -> String?) {
        // TAP-GSLB commands are handled asynchronously against the response URL; a TAP-GSLB-KEY
        // value goes through saveTapGslbKey, which ignores empty or unchanged keys.
        headerGet("TAP-GSLB")?.let {
            glsbHandler.handleCommandAsync(Uri.parse(url), it)
        }
        headerGet("TAP-GSLB-KEY")?.let {
            saveTapGslbKey(it)
        }
    }

    override fun refreshWhiteList(force: Boolean, sync: Boolean): Boolean {
        // force:是否是立即刷新白名单，
        // sync：是否是同步刷新，
        //如果force是false，会根据刷新间隔看是否要刷新
        val refreshTask = {
            when {
                force -> whiteDnsLogic.refreshWhiteList()
                whiteDnsLogic.isWhiteDomainDataExpire() -> whiteDnsLogic.refreshWhiteList()
                else -> false
            }
        }
        // Only the synchronous path reports the refresh result; the asynchronous path always
        // returns false at once.
        return if (sync) {
            refreshTask()
        } else {
            deviceResource.ioExecutor.execute { refreshTask() }
            false
        }
    }

    override fun saveWhiteList(host: String) {
        whiteDnsLogic.saveInWhiteList(host)
    }

    /**
     * Returns false without refreshing when HTTP DNS is disabled; the async branch likewise
     * returns false before the refresh runs.
     */
    override fun refreshDnUnitSet(host: String, sync: Boolean): Boolean {
        val combineLogic = dnsCombineLogic
        if (combineLogic != null) {
            return if (sync) {
                combineLogic.refreshDnUnitAndDnsList(host, false, true, true)
            } else {
                deviceResource.ioExecutor.execute {
                    combineLogic.refreshDnUnitAndDnsList(host, false, sync, true)
                }
                false
            }
        }
        return false
    }

    override fun inWhiteList(host: String): Boolean {
        return whiteDnsLogic.inDnList(host)
    }

    override fun getDnUnitSet(host: String): String? {
        return dnsCombineLogic?.getDnUnitLocal(host)
    }

    override fun updateDnsList(host: String, sync: Boolean): Boolean {
        // False when HTTP DNS is disabled, otherwise whatever the combined refresh returns.
        return dnsCombineLogic?.refreshDnUnitAndDnsList(host, false, sync, false)?: false
    }

    override fun markResponseResult(host: String, port: Int?, connIp: String, connectionSucc: Boolean, errorMsg: String) {
        // Results are only recorded for white-listed hosts.
        if (!inWhiteList(host)) {
            return
        }
        // If no local record exists, an empty HTTP-type record for the current carrier is used, so
        // nothing matches and an empty list is saved.
        val addressInfo = dnsCombineLogic?.getLocalAddressInfo(host) ?: AddressInfo(host, DnsType.TYPE_HTTP.value(), deviceResource.deviceInfo.getCarrierName())
        val carrier = deviceResource.deviceInfo.getCarrierName()
        val curDn = dnsCombineLogic?.getDnUnitLocal(host).default()
        // Keeps entries for the current carrier whose resolved addresses include connIp, and when
        // a port is given, whose port matches. On success the entry becomes latelyIp and is kept
        // only if markSuccess returns true. On failure every match is marked with a count of 1 and
        // the current time, and all are kept.
        val markList = addressInfo.ipList
            .filter { it.carrier == carrier && it.inetAddressList?.map { it.hostAddress}?.contains(connIp) == true }
            .filter { port == null || port == it.port }
            .mapNotNull {ipInfo ->
                if (connectionSucc) {
                    addressInfo.latelyIp = ipInfo
                    if (ipInfo.markSuccess()) {
                        deviceResource.logger.d("HttpDnsCore", "mark ip success:$ipInfo")
                        return@mapNotNull ipInfo
                    }
                } else {
                    ipInfo.markFailed(1, timeMillis(), errorMsg)
                    deviceResource.logger.i("HttpDnsCore", "mark IP failed:$ipInfo")
                    return@mapNotNull ipInfo
                }
                null
            }
        // Only the changed entries are written back to the DAO.
        dnsDao.updateIpInfo(markList)

        // after a failed connection, refresh in the background when no usable IP is left
        deviceResource.ioExecutor.execute (Runnable {
            if (!addressInfo.isAddressAvailable()){
                if (!connectionSucc) {
                    deviceResource.logger.i("HttpDnsCore", "refresh dns dnSet $curDn for has not available ip info")
                    // No refresh happens when domain units are enabled but the host has no unit
                    // set; for example, isEnableDnUnitSet true with curDn "" skips it.
                    if (!httpDnsConfig.isEnableDnUnitSet || curDn.isNotEmpty()) {
                        dnsCombineLogic?.refreshDnUnitAndDnsList(addressInfo,false,false, false)
                    }
                }
            }
        })
    }

    override fun saveDnUnitSet(
        host: String,
        dnUnitSet: String,
        expiredTime: Long,
        type: String,
        sync: Boolean
    ): Boolean {
        // A successful direct save is followed by a synchronous refresh, whose result becomes the
        // return value.
        val combineLogic = dnsCombineLogic?:return false
        if (combineLogic.directSave(host, dnUnitSet, expiredTime, type,  sync)) {
            return combineLogic.refreshDnUnitAndDnsList(host,false,true, false)
        }
        return false
    }

    private fun routeDataHeader(): String {
        val adg = "1\u0001${deviceResource.deviceInfo.adg()}"
        val appVersion = "\u0001${httpDnsConfig.appVersion}"
        val model = "\u0001${deviceResource.deviceInfo.model()}"
        val brand = "\u0001${deviceResource.deviceInfo.brand()}"
        val region = "\u0001${httpDnsConfig.region}"
        val aug = "\u0001${httpDnsConfig.aug()}"
        val dataStr = adg + appVersion + model + brand + region + aug
        return Base64.encode(dataStr.toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8)
    }

    /**
     * Reads a per-host flag stored under "gslb_force_local_dns_" plus the host; it is false when
     * absent.
     */
    private fun isForceLocalDns(host: String): Boolean {
        val glsbKey = "gslb_force_local_dns_$host"
        return deviceResource.spConfig.getBoolean(glsbKey, false)
    }

    /**
     * Disabled HTTP DNS gives 0 and a white-listed host gives 1. A literal IP address gives 0, and
     * otherwise the allnet retry count applies when allnet is enabled, else 0.
     */
    override fun getMaxRetryTime(host: String): Int {
        if (!httpDnsConfig.enableHttpDns) {
            return 0
        }
        return when {
            inWhiteList(host) -> 1
            // ip address no need AllNet
            HeyCenter.getService(IUrlParse::class.java)?.verifyAsIpAddress(host) == true -> 0
            allnetDnsConfig.enable -> AllnetHttpDnsLogic.maxRetry()
            else -> 0
        }
    }

    override fun reportConnectResult(
        url: String,
        ip: String,
        dnsTypeRet: Int,
        tlsRet: Boolean,
        socketRet: Boolean,
        error: String
    ) {
        // Only allnet-resolved connections are reported, and only while allnet is enabled; other
        // DNS types are ignored.
        if (dnsTypeRet == DnsType.TYPE_HTTP_ALLNET.value()) {
            val result = ConnectResult()
            result.socketSucc = socketRet
            result.tlsSucc = tlsRet
            result.msg = error
            if (allnetDnsConfig.enable) {
                AllnetHttpDnsLogic.reportAllnetDnsResult(allnetDnsConfig.extDnsCallback, url, ip, result)
            }
        }
    }

    private fun tapGslbKey() : String{
        // On a memory miss the loader reads SharedPreferences, giving a one-element list or an
        // empty list. The result is kept in memory, and the first element is returned, or "" when
        // there is none or no cache.
        val some = headerCache?.preferences {
            deviceResource.spConfig.getString("TAP-GSLB-KEY", null)?.let {
                listOf(it)
            } ?: listOf()
        }?.saveInMem("TAP-GSLB-KEY")?.get("TAP-GSLB-KEY")
        return if (some.isNullOrEmpty()) "" else some[0]
    }

    private fun saveTapGslbKey(tapGslbKey: String?) {
        // Null or empty keys are ignored so that a stored key is never cleared.
        if (tapGslbKey.isNullOrEmpty()) {
            return
        }
        val oldKey = tapGslbKey()
        // Writes happen only when the key changes: the memory cache is updated first, then the
        // preference is committed synchronously.
        if (tapGslbKey != oldKey) {
            headerCache?.memory()?.put("TAP-GSLB-KEY", listOf(tapGslbKey))
            deviceResource.spConfig.edit().also {
                it.putString("TAP-GSLB-KEY", tapGslbKey)
            }.commit()
        }
    }
}
