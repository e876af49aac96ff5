package com.heytap.httpdns.allnetHttpDns

import com.heytap.common.Logger
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.DnsServerRequest
import java.net.URI
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.httpdns.IpInfo
import org.json.JSONObject

/**
 * Resolves one host through the all-net DNS server: first from memory, then from the database
 * (once per sub), then, at most once a minute, from the server (/httpdns/get, signed with the MD5
 * of the app's credentials, host and time). Lists are kept per host and carrier.
 */
class AllnetDnsSub(
    val host: String,
    val envVariant: EnvironmentVariant,
    val deviceResource: DeviceResource,
    val httpDnsDao: HttpDnsDao
) {
    private val logger: Logger get() = deviceResource.logger
    private val client by lazy {
        DnsServerClient(envVariant, logger, null, DnsServerHostGet.allnetDnsHost(envVariant))
    }
    private val ramCache = ConcurrentHashMap<String, List<IpInfo>>()
    private val activeRequests = AtomicInteger(0)
    private val lock = Any()
    private var dbLoaded = false
    private var lastRequestTime = 0L

    /** Whether a lookup is running or waiting on this sub. */
    val isWorking: Boolean get() = activeRequests.get() > 0

    fun getDnsListLocked(url: String, onlyCache: Boolean, appId: String, appSecret: String): List<IpInfo>? {
        activeRequests.incrementAndGet()
        try {
            synchronized(lock) {
                return getDnsList(url, onlyCache, appId, appSecret)
            }
        } finally {
            activeRequests.decrementAndGet()
        }
    }

    fun release() {
        ramCache.clear()
    }

    private fun getDnsList(url: String, onlyCache: Boolean, appId: String, appSecret: String): List<IpInfo>? {
        val carrier = deviceResource.deviceInfo.getCarrierName()
        if (!dbLoaded) {
            dbLoaded = true
            httpDnsDao.queryIpInfoByType(TYPE_AUTH).groupBy { it.host + it.carrier }.forEach { (key, list) ->
                ramCache[key] = list.filter { !it.isExpire }
            }
        }
        ramCache[host + carrier]?.filter { !it.isExpire }?.takeIf { it.isNotEmpty() }?.let { return it }
        if (onlyCache) {
            logger.i(TAG, "only cache, none for host:$host")
            return null
        }
        if (timeMillis() - lastRequestTime < REQUEST_GAP_MILLIS) {
            logger.i(TAG, "last request less than a minute ago, host:$host")
            return null
        }
        val ts = timeMillis().toString()
        val request = DnsServerRequest<List<IpInfo>>(PATH, false).apply {
            param["dn"] = host
            param["ts"] = ts
            param["appId"] = appId
            param["sign"] = md5("appId=$appId&appSecret=$appSecret&dn=$host&ts=$ts")
            param["uri"] = uriOf(url)
            param["f"] = "json"
            parseAction = { response -> response?.takeIf { it.success }?.bodyText?.let { parse(it, carrier) } ?: emptyList() }
            checkAction = { !it.isNullOrEmpty() }
        }
        val list = client.call(request)
        lastRequestTime = timeMillis()
        if (list.isNullOrEmpty()) return null
        ramCache[host + carrier] = list
        deviceResource.ioExecutor.execute { httpDnsDao.replaceIpInfo(host, carrier, TYPE_AUTH, list) }
        return list
    }

    /** The IPs of a ret 200 answer with a positive ttl; any other answer gives none. */
    private fun parse(body: String, carrier: String): List<IpInfo> = try {
        val json = JSONObject(body)
        val result = json.optJSONObject("result")
        if (json.getInt("ret") != 200 || result == null) {
            logger.w(TAG, "ext dns answer ret:${json.optInt("ret")} msg:${json.optString("errmsg")}")
            emptyList()
        } else {
            val ttl = result.getInt("ttl")
            require(ttl > 0) { "ttl <= 0" }
            result.optString("ip").split(",").filter { it.isNotEmpty() }
                .map { IpInfo(host, TYPE_AUTH, ttl.toLong(), carrier, it) }
        }
    } catch (e: Exception) {
        logger.e(TAG, "parse ext dns data failed", e)
        emptyList()
    }

    private fun uriOf(url: String): String = try {
        val uri = URI(url)
        val defaultPort = uri.port == -1 || (uri.scheme == "http" && uri.port == 80) || (uri.scheme == "https" && uri.port == 443)
        "${uri.scheme}://$host" + if (defaultPort) "" else ":${uri.port}"
    } catch (e: Exception) {
        ""
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        const val TAG = "AllnetDnsSub"
        const val TYPE_AUTH = 2
        private const val PATH = "/httpdns/get"
        private const val REQUEST_GAP_MILLIS = 60_000L
    }
}
