/*
 * Resolves one host to IP entries for the current carrier. It checks an in-memory map first; on
 * the first call it loads every stored auth-type entry from the database into that map. Otherwise
 * it queries the /httpdns/get endpoint with an MD5-signed set of headers. Replies are parsed by
 * DnsResponseParser and cached in memory under host plus carrier MD5, then written to the database
 * on the device executor through InsertIpInfoTask. Server requests are spaced at least 60,000 ms
 * apart as measured by ClockHolder.
 */
package allnet.dns

import app.dns.host.ApiHostHolder
import app.dns.host.DebugHostsSupplier
import app.dns.host.DnsCacheProvider
import app.dns.host.DnsServerHostClient
import app.dns.host.EmptyHostLookup
import app.dns.host.NullSupplier
import app.dns.host.RequestParams
import app.httpdns.HttpDnsDao
import app.services2.ServiceLocator
import app.update.api.ResourceSource
import app.dns.Environment
import app.dns.DeviceResource
import db.QueryParam
import okhttp3.httpdns.IpInfo
import util.ClockHolder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections

class DnsListFetcher(
        val host: String,
        private val env: Environment,
        val deviceResource: DeviceResource,
        val database: HttpDnsDao
) {
    val logger by lazy { deviceResource.logger }
    private val executor by lazy { deviceResource.executor }
    val carrierInfo by lazy { deviceResource.carrierInfo }
    private val carrierService by lazy {
        ServiceLocator.getService(ResourceSource::class.java)
    }

    /**
     * Starts at 0, so the first request passes the gap check; it is updated after every server
     * request, whatever the result.
     */
    var lastRequestTime = 0L

    /**
     * Built only on the first server request, so cache hits never construct the client.
     */
    private val requestService by lazy {
        val hostBuilder = ApiHostHolder.Builder()
        hostBuilder.hostListCall = EmptyHostLookup
        hostBuilder.hostSupplier = DebugHostsSupplier(env)
        hostBuilder.lastHost = NullSupplier
        hostBuilder.cacheProvider = DnsCacheProvider(env)
        DnsServerHostClient(env, logger, null, ApiHostHolder(env, hostBuilder), deviceResource)
    }

    var activeRequests = 0
    private val lock = Any()

    var dbLoaded = false
    /**
     * Keys are host and carrier MD5 concatenated; the database load fills it with entries for
     * every host, not only this one.
     */
    val ramCache = LinkedHashMap<String, List<IpInfo>>()

    /**
     * Reads activeRequests while holding lock.
     */
    val hasActiveRequests: Boolean
        get() {
            synchronized(lock) {
                return activeRequests > 0
            }
        }


    /**
     * 1.先从内存cache找host+carrier为key的ip集合
     * 2.cache没有ip集合，cache还没有初始化过， 则从db中获取host+carrier为key的ip集合，然后加入到cache,跳转到1
     * 3.cache还是没有ip集合，开始请求服务器拿数据
     * 4.请求到数据中有ip集合，则写入cache，并批量把ip集合数据写入db
     */
    fun getDnsList(
            key: String,
            appId: String,
            appSecret: String,
            onlyCache: Boolean
    ): List<IpInfo>? {
        val carrier = carrierInfo.getCarrierMd5()


        // The flag is set before the query, so the database is read at most once per fetcher, even
        // when the read fails.
        if (!dbLoaded) {
            dbLoaded = true
            var groupBy: Map<String, List<IpInfo>> = emptyMap()
            try {
                // Loads every row whose dnsType is TYPE_AUTH (2); a failing query is logged and
                // leaves nothing to add to the cache.
                val ipInfos = database.db.query(
                        QueryParam(selection = "dnsType = ?", selectionArgs = arrayOf(TYPE_AUTH.toString())),
                        IpInfo::class.java
                )
                if (ipInfos != null) {
                    groupBy = ipInfos.groupBy { it.host + it.carrier }
                }
            } catch (e: Exception) {
                database.logger?.w("HttpDnsDao", "queryIpInfoByType sqlite error")
            }
            ramCache.putAll(groupBy)

            logger.i(TAG, "getDnsListImpl. read from db to cache. host:$host,$groupBy,carrier:$carrier")
        }

        // Works on a copy of the unexpired entries, so the list returned from the cache is not the
        // cached instance; with none left the server is asked again.
        var ipList = ramCache.get(host + carrier)?.filter { !it.isExpire }?.takeIf { it.isNotEmpty() }?.toMutableList()
        if (!ipList.isNullOrEmpty()) {
            logger.i(TAG, "getDnsListImpl. got ram cache for host:$host, carrier:$carrier")
            return ipList
        }


        // With onlyCache, a miss returns null without contacting the server.
        if (onlyCache) {
            logger.i(TAG, "getDnsListImpl. return for only cache. host:$host, carrier:carrier")
            return null
        }

        // Example: a last request at 100,000 and a clock of 130,000 give a gap of 30,000, so null
        // is returned and the server is not asked.
        val gap = ClockHolder.get() - lastRequestTime
        if (gap < 60_000L) {
            logger.i(TAG, "getDnsListImpl. return for req gap less than 60_000 ms. host:$host, carrier:$carrier")
            return null
        }

        logger.i(TAG, "getDnsListImpl. request from server. host:$host, carrier:$carrier")
        val request = RequestParams<List<IpInfo>>("/httpdns/get", false)
        request.setExtraPredicate(NonEmptyListPredicate)
        request.setExtraHandler(DnsResponseParser(this@DnsListFetcher, host))

        val ts = ClockHolder.get().toString()
        // The signature hashes appId, appSecret, host and timestamp joined as a query string; the
        // secret goes into the hash, not into a header.
        val str = "appId=" + appId + "&appSecret=" + appSecret + "&dn=" + host + "&ts=" + ts
        val data = str.toByteArray(Charset.defaultCharset())
        var sign: String
        try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(data)
            val secretBytes: ByteArray = instance.digest()
            val stringBuilder = StringBuilder()
            // Each byte becomes two lowercase hex digits, e.g. -1 → 0xFF → "ff" and 10 → "0a",
            // giving 32 characters.
            for (secretByte in secretBytes) {
                val byteHex = secretByte.toInt() and 0xFF
                if (byteHex < 0x10) {
                    stringBuilder.append("0")
                }
                stringBuilder.append(Integer.toString(byteHex, 16))
            }
            sign = stringBuilder.toString()
        } catch (ignore: NoSuchAlgorithmException) {
            sign=""
        }


        request.addHeader("dn", host)
        request.addHeader("ts", ts)
        request.addHeader("appId", appId)
        request.addHeader("sign", sign)
        var uri = ""
        val uriInfo = carrierService?.getUrlInfo(key)
        if (carrierService != null && uriInfo != null) {
            val proto = uriInfo.scheme
            val port = uriInfo.port
            val defaultPort = (proto == "http" && port == 80) || (proto == "https" && port == 443)
            uri = proto + "://" + host
            if (!defaultPort) {
                uri += ":$port"
            }
        }
        request.addHeader("uri", uri)
        request.addHeader("f", "json")
        // Blocks until the request returns the handler's parsed list or null.
        val data2 = requestService.requestObject<List<IpInfo>>(request)

        lastRequestTime = ClockHolder.get()
        if (!data2.isNullOrEmpty()) {
            logger.i(TAG, "getDnsListImpl. store to ram. host:$host, carrier:$carrier")
            // ipList is always null here, because a non-empty cached list returned earlier. So a
            // new list is stored under host plus carrier and filled with the reply's entries.
            if (ipList == null) {
                ipList = mutableListOf()
                ramCache[host + carrier] = ipList
            }
            ipList.clear()
            ipList.addAll(data2)

            logger.i(TAG, "getDnsListImpl. store to db. host:$host, carrier:carrier")
            // The database write runs on the device executor and can finish after this method
            // returns.
            executor.execute(InsertIpInfoTask(this, data2))
        }
        // Callers get a read-only view of the server list, or null when the request produced none.
        return data2?.let { Collections.unmodifiableList(it) }
    }

    /**
     * Intermediate result of parsing one response body; ret stays -1 unless the body sets it, and
     * only 200 lets the parser return the list.
     */
    data class ExtDnsResult(
            var ret: Int = -1,
            var msg: String? = null,
            var version: Int = 0,
            val list: MutableList<IpInfo> = mutableListOf(),
            var white: Boolean = false,
            var black: Boolean = false,
            var ecFilter: Boolean = false
    )

    companion object {
        const val TAG = "AllnetDnsSub"
        const val TYPE_AUTH = 2
    }
}
