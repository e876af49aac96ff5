/*
 * Resolves a host to an ordered list of IpInfo entries from the HTTP DNS cache, and refreshes that
 * cache from a DNS server. resolveIpList reads the cached AddressInfo through loadAddressInfo and
 * filters it with isIpMatch by port, carrier and unit set. It returns a status code, the ordered
 * list and a deferred action that may persist changes. refreshHost and refreshAddressInfo run
 * FetchTask either on the caller thread or on the SDK executor; FetchTask queries the server,
 * stores the returned domain unit and IP list in the in-memory cache and the DAO, and notifies
 * listeners. The in-memory cache of cacheStore links the two paths, and inFlightKeys keeps one
 * fetch per host-and-carrier key at a time.
 */
package garlero

import app.httpdns2.AddressQueryTask
import app.httpdns2.DnsIndex
import app.httpdns2.HttpDnsManager
import utils.CommonUtils
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.env.HttpDnsConfig
import logging.Logger2
import app.httpdns.DnsListenerDispatcher
import app.httpdns.DomainUnitDeleter
import app.httpdns.HttpDnsDao
import app.device6.DeviceHelper
import app.dns.cache.DomainUnitCache
import env.EnvConfig
import env.SdkContext
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import metrics.MetricsConfig
import okhttp3.httpdns.IpInfo
import app.dns.host.DnsServerHostClient
import app.dns.host.RequestParams
import support.LazyHelper
import util.ClockHolder
import util.WeightedPicker
import util.ZeroResultLambda

/**
 * requestExecutor may be null; in that case FetchTask sends no request and always returns false.
 */
class GarleRoResolver(
    internal val envConfig: EnvConfig,
    internal val config: HttpDnsConfig,
    internal val sdkContext: SdkContext,
    private val addressDao: HttpDnsDao,
    private val requestExecutor: DnsServerHostClient?,
    internal val reporter: MetricsConfig,
) {
    /**
     * Per-host domain unit set cache; FetchTask reads it for the set header and replaces its entry
     * after each response.
     */
    internal val dnSetResolver = DomainUnitCache(config, sdkContext, addressDao)
    /**
     * Holds the in-memory AddressInfo cache and the database handle; its buildCacheKey keys both
     * the cache map and inFlightKeys.
     */
    private val cacheStore = HttpDnsManager(config, sdkContext, addressDao)
    private val lazyLogger: Lazy<Logger2> = LazyHelper.lazyInit { sdkContext.logger }
    /**
     * Cache keys of fetches now running; when add returns false, a second concurrent FetchTask for
     * the same key returns false without sending a request.
     */
    private val inFlightKeys = ConcurrentSkipListSet<String>()

    /**
     * Default deferred action that resolveIpList returns when nothing needs to be written to the
     * DAO.
     */
    private object EmptyAction : () -> Unit {
        override fun invoke() {
            // Do nothing
        }
    }

    /**
     * Returns a status, the ordered addresses and a deferred action: 0 for a normal hit, 2 when
     * every matched entry has expired and 1 when nothing matches. The caller runs the action to
     * persist the expired-entry cleanup. Entries that end up without any InetAddress are dropped,
     * so status 0 or 2 can come with an empty list.
     */
    fun resolveIpList(index: DnsIndex, unitSet: String): Triple<Int, List<IpInfo>, () -> Unit> {
        val v1List = ArrayList<IpInfo>()

        val carrier = sdkContext.deviceInfo.carrier()
        val addressInfo = loadAddressInfo(index.host)
        // When nothing is cached, a new AddressInfo for the host and current carrier stands in,
        // with "" when the carrier is null.
        val resolvedInfo = addressInfo ?: AddressInfo(index.host, 1, carrier ?: "")
        val latelyList = resolvedInfo.latelyIp
        var syncAction: () -> Unit = EmptyAction

        val targetPort = index.port

        // The last-used address is returned alone only when it matches the requested port (80 if
        // none), the carrier and the set, and is not expired; otherwise the full list is
        // consulted.
        if (latelyList != null && isIpMatch(latelyList, targetPort ?: 80, unitSet, carrier)) {
            v1List.add(latelyList)

            if (!latelyList.isExpire && v1List.size > 0) {
                logger().log("GarleRoLogic", "late Ip cache hit :$v1List")
                return Triple(0, v1List, syncAction)
            }
        }

        v1List.clear()

        // Matching with port 0 accepts only entries stored with port 0; these are copied with the
        // requested port, so a port-0 record can serve any port.
        val filteredList = ArrayList<IpInfo>()
        for (ipInfo in resolvedInfo.ipList) {
            if (isIpMatch(ipInfo, 0, unitSet, carrier)) {
                val copiedInfo = IpInfo(
                    ipInfo.host,
                    ipInfo.dnsType,
                    ipInfo.ttl,
                    ipInfo.carrier,
                    ipInfo.ip,
                    targetPort ?: 80,
                    ipInfo.weight,
                    ipInfo.dnUnitSet,
                    ipInfo.failCount,
                    ipInfo.failTime,
                    ipInfo.failMsg,
                    ipInfo.expire,
                    ipInfo.inetAddress,
                    ipInfo.inetAddressList
                )

                filteredList.add(copiedInfo)

                // A copy is dropped again when the list already holds an entry with the same ip,
                // the target port and the carrier whose set is blank or equals unitSet; an
                // existing entry with a different non-blank set does not block the copy.
                for (existingInfo in resolvedInfo.ipList) {
                    val matchesPort = targetPort ?: 80
                    if (
                        ipInfo.ip == existingInfo.ip &&
                        matchesPort == existingInfo.port &&
                        existingInfo.carrier.equals(carrier ?: "", true)
                    ) {
                        if (!unitSet.isEmpty() &&
                            !existingInfo.dnUnitSet.isNullOrBlank() &&
                            !(existingInfo.dnUnitSet ?: "").equals(unitSet, true)
                        ) {
                            continue
                        }
                        filteredList.remove(copiedInfo)
                    }
                }
            }
        }

        val filteredSize = filteredList.size

        // New port-specific copies are persisted and the cache entry is replaced, so later lookups
        // find them directly.
        if (filteredSize != 0) {
            resolvedInfo.ipList.addAll(filteredList)
            addressDao.updateAddressInfo(resolvedInfo)
            val cacheKey = cacheStore.buildCacheKey(resolvedInfo.host, resolvedInfo.carrier)
            cacheStore.lazyCache.value.mapCache()[cacheKey] = listOf(resolvedInfo)
        }

        val matchedList = ArrayList<IpInfo>()

        // This second pass uses the real port, so it now includes the copies just added.
        for (info in resolvedInfo.ipList) {
            if (isIpMatch(info, targetPort ?: 80, unitSet, carrier)) {
                matchedList.add(info)
            }
        }

        val aliveList = ArrayList<IpInfo>()
        for (info in matchedList) {
            if (!info.isExpire) {
                aliveList.add(info)
            }
        }

        var selected: IpInfo? = null

        // A weighted pick among unexpired matches is preferred, with expired matches as the
        // fallback; a null pick falls back to the first entry.
        selected = when {
            aliveList.isNotEmpty() -> {
                val picked = WeightedPicker.pickWeighted(aliveList)
                picked ?: aliveList.first()
            }
            matchedList.isNotEmpty() -> {
                val picked = WeightedPicker.pickWeighted(matchedList)
                picked ?: matchedList.first()
            }
            else -> null
        }

        // The chosen entry goes first, followed by the other matches in stored order, so callers
        // try it before the rest.
        if (selected != null) {
            v1List.add(selected)

            for (ip in matchedList) {
                if (selected != ip) {
                    v1List.add(ip)
                }
            }
        }

        var actionResult = 0

        // Every match has expired: the list is still returned, but stale entries are removed from
        // the cache now and the DAO write is deferred into syncAction for the caller.
        if (v1List.isNotEmpty() && aliveList.isEmpty()) {
            logger().log("GarleRoLogic", "all match ip expire:$matchedList")

            val cleanupList = ArrayList<IpInfo>()
            for (info in resolvedInfo.ipList) {
                // Compares against the current clock, so this removes every expired entry of the
                // host, not only the matched ones.
                if (info.expire < ClockHolder.now()) {
                    cleanupList.add(info)
                }
            }

            resolvedInfo.ipList.removeAll(cleanupList)
            val cacheKey = cacheStore.buildCacheKey(resolvedInfo.host, resolvedInfo.carrier)
            cacheStore.lazyCache.value.mapCache()[cacheKey] = listOf(resolvedInfo)
            syncAction = { addressDao.updateAddressInfo(resolvedInfo) }
            actionResult = 2
        }

        if (v1List.isNotEmpty()) {
            logger().log("GarleRoLogic", "ip list cache hit :ip info $v1List")

            if (v1List.isNotEmpty()) {
                // Literal addresses keep their order and go first; host-name entries follow in the
                // order returned by DeviceHelper.sortByWeight.
                val ipOnly = ArrayList<IpInfo>()
                for (info in v1List) {
                    if (CommonUtils.isValidAddress(info.ip)) {
                        ipOnly.add(info)
                    }
                }

                val mutableIps = ipOnly.toMutableList()
                val nonIps = ArrayList<IpInfo>()
                for (info in v1List) {
                    if (!CommonUtils.isValidAddress(info.ip)) {
                        nonIps.add(info)
                    }
                }
                val sortedCname = nonIps.toMutableList()
                mutableIps.addAll(DeviceHelper.sortByWeight(sortedCname, ZeroResultLambda))

                // Literal addresses are converted in place; the loop stops after the first host name that resolves.
                for (info in mutableIps) {
                    try {
                        when {
                            CommonUtils.isWhitespaceStripMatch(info.ip) -> {
                                val address = InetAddress.getByAddress(
                                    info.host,
                                    CommonUtils.parseIpv4Address(info.ip)
                                )
                                // Existing InetAddress values are kept; only missing ones are
                                // filled.
                                if (info.inetAddress == null) {
                                    info.inetAddress = address
                                }
                                if (info.inetAddressList == null) {
                                    info.inetAddressList = CopyOnWriteArrayList(listOf(address))
                                }
                                continue
                            }
                            CommonUtils.isPatternMatch(info.ip) -> {
                                val address = InetAddress.getByName(info.ip)
                                if (info.inetAddress == null) {
                                    info.inetAddress = address
                                }
                                if (info.inetAddressList == null) {
                                    // This branch leaves an empty list when none was set, so the
                                    // entry is dropped by the filter below unless an earlier call
                                    // populated it.
                                    info.inetAddressList = CopyOnWriteArrayList(emptyList<InetAddress>())
                                }
                                continue
                            }
                            else -> {
                                // A host name is resolved through the system resolver, which
                                // blocks the calling thread.
                                val addresses = InetAddress.getAllByName(info.ip)
                                    ?.toList()

                                if (addresses == null || addresses.isEmpty()) {
                                    continue
                                }

                                info.inetAddress = addresses.first()
                                info.inetAddressList = CopyOnWriteArrayList(addresses)
                            }
                        }
                    } catch (ignored: UnknownHostException) {
                        // A failed lookup is logged and the next entry is tried.
                        logger().logError("GarleRoLogic", "create inetAddress fail ${info.ip}")
                        continue
                    }

                    // Reached only after a host name resolved, so later host names stay unresolved
                    // and are kept below only if an earlier call filled their address list.
                    break
                }

                // Only entries that carry at least one InetAddress are returned.
                val finalList = ArrayList<IpInfo>()
                for (info in mutableIps) {
                    val addresses = info.inetAddressList
                    if (addresses != null && addresses.isNotEmpty()) {
                        finalList.add(info)
                    }
                }
                v1List.clear()
                v1List.addAll(finalList)
            }

            if (v1List.isEmpty()) {
                logger().log("GarleRoLogic", "cname list can not be explained")
            }
        } else {
            // Status 1 with an empty list tells the caller that nothing usable is cached.
            logger().log("GarleRoLogic", "ip list cache not hit")
            return Triple(1, emptyList(), syncAction)
        }

        return Triple(actionResult, v1List, syncAction)
    }

    /**
     * Looks up the cached AddressInfo for host, keyed with the database's getMd5 value; returns
     * null when the load yields no entries.
     */
    fun loadAddressInfo(host: String): AddressInfo? {
        val dbValue = cacheStore.lazyDatabase.value
        val md5 = dbValue.getMd5()
        val cacheKey = cacheStore.buildCacheKey(host, md5)
        val list = cacheStore.lazyCache.value.load(
            AddressQueryTask(
                cacheStore,
                host,
                md5,
            )
        ).apply { setKey(cacheKey) }.get()
        return list.firstOrNull()
    }

    fun logger(): Logger2 {
        return lazyLogger.value
    }

    /**
     * Runs actionBefore and then FetchTask. When sync is true, both run on the caller thread and
     * the fetch result is returned; otherwise both are queued on the SDK executor and false is
     * returned at once.
     */
    fun refreshAddressInfo(
        addressInfo: AddressInfo,
        delay: Boolean,
        sync: Boolean,
        refreshSet: Boolean,
        actionBefore: () -> Unit,
    ): Boolean {
        val fetchTask = FetchTask(addressInfo, delay, refreshSet)
        if (sync) {
            actionBefore.invoke()
            return fetchTask.invoke()
        } else {
            sdkContext.executor.execute(
                ActionThenTask(actionBefore, fetchTask)
            )
        }

        return false
    }

    /**
     * Refreshes host using its cached AddressInfo, or a new one for the current carrier when none
     * is cached.
     */
    fun refreshHost(
        host: String,
        delay: Boolean,
        sync: Boolean,
        refreshSet: Boolean,
        actionBefore: () -> Unit,
    ): Boolean {
        val deviceCarrier = sdkContext.deviceInfo.carrier()
        val cachedInfo = loadAddressInfo(host)
        val targetInfo = cachedInfo ?: AddressInfo(host, 1, deviceCarrier ?: "")
        return refreshAddressInfo(targetInfo, delay, sync, refreshSet, actionBefore)
    }

    /**
     * Keeps actionBefore ahead of the fetch when both run on the executor.
     */
    private class ActionThenTask(
        private val actionBefore: () -> Unit,
        private val fetchTask: FetchTask,
    ) : Runnable {
        override fun run() {
            actionBefore.invoke()
            fetchTask.invoke()
        }
    }

    /**
     * Fetches the host's IP list and domain unit set; returns true only when the server supplied
     * both a non-blank set and a non-empty IP list.
     */
    private inner class FetchTask(
        private val addressInfo: AddressInfo,
        private val delay: Boolean,
        private val refreshSet: Boolean,
    ) : () -> Boolean {
        override fun invoke(): Boolean {
            val host = addressInfo.host
            val carrier = addressInfo.carrier
            val cacheKey = cacheStore.buildCacheKey(host, carrier)

            var resultWithoutEmpty: kotlin.Pair<String?, List<IpInfo>?>? = null

            if (!inFlightKeys.add(cacheKey)) {
                return false
            }
            // Only the task that added the key reaches this try, so only that task releases the
            // key in finally, including when the request throws.
            try {

            val deviceInfo = sdkContext.deviceInfo
            val carrierName = deviceInfo.carrier()

            // Optional one-second pause before the request, taken while the key is held.
            if (delay) {
                Thread.sleep(1000L)
            }

            val host2 = addressInfo.host
            // Response checking and parsing go to ValidResultFilter and DnUnitSetResponseMapper;
            // the headers carry the host, region, ad group, known set, refresh flag and the aug
            // value when it is present.
            val params = RequestParams("/v2/d", true).apply {
                resultValidator = ValidResultFilter
                resultParser = DnUnitSetResponseMapper(
                    this@GarleRoResolver,
                    carrierName,
                    addressInfo,
                    host2,
                )

                val hostVal = host2 ?: ""
                addHeader("dn", hostVal)
                addHeader("region", envConfig.region)
                addHeader("adg", deviceInfo.adGroup())

                val dnSet = dnSetResolver.queryDnUnitSet(host2 ?: "")
                if (dnSet != null && dnSet.isNotEmpty()) {
                    val result = dnSetResolver.queryDnUnitSet(host2 ?: "")
                    addHeader("set", result.toString())
                } else {
                    // A fixed marker is sent when no set is cached for the host.
                    addHeader("set", "special-null-set")
                }

                addHeader("refreshSet", refreshSet.toString())

                val aug = config.aug()
                if (aug.isNotEmpty()) {
                    addHeader("aug", aug)
                }
            }

            // Null when there is no request client; the task then returns false.
            val call = requestExecutor?.requestWithFallback(params)

            if (call != null) {
                val unit = call.first

                // The cached set entry is always removed and re-added only when the new set is
                // non-blank, so a blank set clears the host's set both in memory and in the
                // database.
                if (unit != null) {
                    val cacheKey2 = dnSetResolver.buildCacheKey(addressInfo.host)
                    val store = dnSetResolver.cacheLazy.value
                    val cacheMap = store.mapCache()

                    cacheMap.remove(cacheKey2)
                    if (!unit.dnUnitSet.isBlank()) {
                        cacheMap[cacheKey2] = listOf(unit)
                    }

                    if (unit.dnUnitSet.isBlank()) {
                        val addressHost = addressInfo.host
                        val augValue = config.aug()
                        // A database failure while clearing is logged as a warning and not
                        // rethrown.
                        try {
                            addressDao.database().use(
                                DomainUnitDeleter(addressDao, augValue, addressHost),
                            )
                        } catch (e: Exception) {
                            val d3 = addressDao.logger
                            if (d3 != null) {
                                d3.logWarn(
                                    "HttpDnsDao",
                                    "clearDnUnitSet sqlite error",
                                )
                            }
                        }
                    } else {
                        addressDao.updateDomainUnit(unit)
                    }
                }

                val dnUnitSet: String?
                if ((unit == null) || (unit.dnUnitSet.isNullOrBlank())) {
                    dnUnitSet = null
                } else {
                    dnUnitSet = unit.dnUnitSet
                }

                val fetchedList = call.second
                // A null or empty list from the server leaves the cached IP list untouched.
                val ipInfoList = if ((fetchedList == null) || (fetchedList.isEmpty())) {
                    fetchedList
                } else {
                    val tempList = ArrayList<IpInfo>()
                    val cacheLazy = cacheStore.lazyCache.value
                    val cacheMap2 = cacheLazy.mapCache()

                    val cachedAddress = cacheMap2.get(cacheKey).firstOrNull()
                    if (cachedAddress != null) {
                        val cachedList = cachedAddress.ipList
                        if (cachedList != null) {
                            // Cached entries that failed recently and reappear in the fetched list
                            // take the fresh expire and weight and are appended, so their failure
                            // record survives alongside the fetched entries.
                            for (remote in cachedList) {
                                if (remote.isFailedRecently()) {
                                    for (fetched in fetchedList) {
                                        if (fetched.ip == remote.ip) {
                                            remote.expire = fetched.expire
                                            remote.weight = fetched.weight
                                            tempList.add(remote)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    val ipInfoList2 = fetchedList.toMutableList()
                    ipInfoList2.addAll(tempList)

                    // Replaces the list and clears the last-used address, so resolveIpList picks
                    // from the new list.
                    addressInfo.ipList.clear()
                    addressInfo.ipList.addAll(ipInfoList2)
                    addressInfo.latelyIp = null

                    cacheMap2[cacheKey] = listOf(addressInfo)
                    addressDao.updateAddressInfo(addressInfo)

                    logger().log(
                        "GarleRoLogic",
                        "notify ${addressInfo.host} ip list change to client for evict the connection ",
                    )

                    // Listeners receive only the fetched ips, so they can evict connections that
                    // no longer fit the new list.
                    DnsListenerDispatcher.instance.notifyResult(
                        addressInfo.host,
                        fetchedList.map { it.ip },
                    )

                    addressInfo.ipList
                }

                resultWithoutEmpty = kotlin.Pair(dnUnitSet, ipInfoList)
            }

            return if (resultWithoutEmpty != null) {
                resultWithoutEmpty.first != null && !resultWithoutEmpty.second.isNullOrEmpty()
            } else {
                false
            }
            } finally {
                inFlightKeys.remove(cacheKey)
            }
        }
    }

    companion object {
        /**
         * An entry matches when its port equals port and its carrier equals carrier ignoring case,
         * with a null carrier treated as "". Its set must also be compatible: for unitSet "a",
         * entries with set "A" or a blank set match and "b" does not, while an empty unitSet
         * matches any set.
         */
        @JvmStatic
        fun isIpMatch(
            info: IpInfo,
            port: Int,
            unitSet: String,
            carrier: String?,
        ): Boolean {
            // Addresses that failed within the last 30 minutes never match.
            val failedRecently = info.isFailedRecently(1800000L)
            val portMatch = port == info.port && info.carrier.equals(carrier ?: "", true)
            val setMatch = !unitSet.isEmpty() && !info.dnUnitSet.isNullOrBlank()
            val setEqual = (info.dnUnitSet ?: "").equals(unitSet, true)
            return !failedRecently && portMatch && (!setMatch || setEqual)
        }
    }
}
