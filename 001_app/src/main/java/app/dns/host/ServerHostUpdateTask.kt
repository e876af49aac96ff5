/*
 * Fetches the server host list for one preset host from the DNS service and stores it in memory,
 * the database and preferences. run claims the host in the manager's in-flight set, sends the
 * request through the Interceptor2 service and wraps the reply in an AccountCacheStore. It then
 * reports the outcome, parses each body line into a ServerHostInfo, caches the list and records
 * the earliest expiry. At the end of run the host is released so a later task can run.
 */
package app.dns.host

import app.httpdns.ServerHostCarrierUpdater
import app.services2.ServiceLocator
import app.update.api.AppInfoProvider
import app.update.api.Interceptor2
import com.heytap.httpdns.serverHost.ServerHostInfo
import scan.filter.ScanFilter2
import network.CallRequest
import util.ClockHolder

@Suppress("DEPRECATION")
class ServerHostUpdateTask(
    val manager: ServerHostManager,
    val host: String,
    val networkType: String?,
) : Runnable {
    override fun run() {
        // Starts as the caller's network type and may be replaced by the server's GSLB key; it
        // then tags each parsed entry and the database update.
        var currentNetworkType = networkType
        val inFlightHosts = manager.inFlightHosts
        // Check and add happen under one lock, so two tasks for the same host cannot both proceed.
        if (synchronized(inFlightHosts) { !inFlightHosts.contains(host) && inFlightHosts.add(host) }) {
            val env = manager.env
            val settings = manager.settings
            // e.g. region CN gives the environment's DNS host followed by
            // /getHttpDnsServerList?region=CN.
            val url = HttpDnsEnvUtils.getDnsHost(env) + "/getHttpDnsServerList?region=" + env.region
            // All three timeouts are 3000 ms, and the stored GSLB key is sent back to the server.
            val builder = CallRequest.Builder().url(url)
                .timeouts(3000, 3000, 3000)
                .addHeader("Connection", "Close")
                .addHeader("Accept-Security", "v2")
                .addHeader(
                    "Package-Name",
                    ServiceLocator.getService(AppInfoProvider::class.java)!!.getVersionName(),
                )
                .addHeader("TAP-GSLB-KEY", settings.getGslbKey())
            // The https check is on the preset host, not on the request URL.
            if (host.startsWith("https:", true)) {
                builder.addHeader("forceHttps", "1")
            }
            manager.getLogger().debug(
                "DnsServerHost.Manager",
                "request host server. url:$url ,header:${builder.headers}",
            )
            var debugPort: Int? = null
            // Any exception from the call or parsing becomes a failed AccountCacheStore carrying
            // the exception text, so the reporting below still runs.
            val text = try {
                val callResponse = (ServiceLocator.getService(Interceptor2::class.java) as Interceptor2)
                    .intercept(builder.build())
                val responseHeaders = callResponse.headers
                val gslbKey = responseHeaders?.get("TAP-GSLB-KEY")
                // Only a wifi type is overridden, and only by a non-empty key; the key is saved
                // even when null or empty.
                if (currentNetworkType == "wifi" && !gslbKey.isNullOrEmpty()) {
                    currentNetworkType = gslbKey
                }
                settings.setGslbKey(gslbKey)
                val portText = responseHeaders!!["httpdns_debug_port"]
                // A missing or non-numeric port leaves debugPort null, so ports stay at 80 or 443.
                debugPort = portText?.toIntOrNull()
                AccountCacheStore.parse(
                    "DnsServerHost.Manager",
                    url,
                    callResponse,
                    true,
                    env,
                    manager.getLogger(),
                )
            } catch (ex: Exception) {
                manager.getLogger().error(
                    "DnsServerHost.Client",
                    "request server ip failed",
                    ex,
                )
                AccountCacheStore(null, false, null, ex.toString())
            }
            // Both outcomes are reported with the response message; only success goes on to parse
            // the body.
            if (text.success) {
                manager.reporter?.reportRequest(
                    true,
                    "/getHttpDnsServerList",
                    "",
                    env.region,
                    settings.idProvider.identifierStateReport,
                    manager.config.aug(),
                    text.message ?: "",
                )
                fun isInvalidBody(): Boolean {
                    val body = text.body
                    return body == null || body.isEmpty()
                }
                if (!isInvalidBody()) {
                    // Before parsing, this host's stored expiry is set 300000 ms (five minutes)
                    // past now; it is replaced below only if at least one line is accepted.
                    val currentTime = ClockHolder.elapsedRealtime()
                    manager.sharedPreferences.value
                        .edit()
                        .putLong(
                            "server_host.expired_at$host",
                            300000 + currentTime,
                        )
                        .apply()
                    val hosts = ArrayList<ServerHostInfo>()
                    // Long.MAX_VALUE means no entry has been accepted yet.
                    var minExpiredAt = Long.MAX_VALUE
                    // Lines split on LF or CRLF; a null body yields no lines.
                    for (line in text.body?.split("\\r?\\n".toRegex()) ?: emptyList()) {
                        fun parseLine(line: String): ServerHostInfo? {
                            if (line.isEmpty()) {
                                return null
                            }
                            // Each line is read as host,ttlSeconds,schemeFlag; trailing empty
                            // fields are dropped, and fewer than three fields rejects the line.
                            val segments = line.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (segments.size < 3) {
                                return null
                            }
                            val info = ServerHostInfo(this@ServerHostUpdateTask.host, currentNetworkType ?: "")
                            info.host = segments[0]
                            return try {
                                // A non-positive or non-numeric TTL rejects the line; e.g. 60
                                // gives an expiry 60000 ms after now.
                                val expired = Integer.parseInt(segments[1])
                                if (expired <= 0) {
                                    null
                                } else {
                                    info.expiredAt = ClockHolder.elapsedRealtime() + expired * 1000
                                    // Flag 1 gives https on port 443; any other number gives http
                                    // on port 80, and each entry gets weight 1.
                                    info.scheme = if (Integer.parseInt(segments[2]) == 1) "https" else "http"
                                    info.port = if ("https" == info.scheme) 443 else 80
                                    info.weight = 1
                                    info
                                }
                            } catch (ignored: Throwable) {
                                null
                            }
                        }

                        val serverHostInfo = parseLine(line)
                        if (serverHostInfo != null && serverHostInfo.isValid()) {
                            // 响应头部携带httpdns_debug_port时，使用其端口号。
                            if (env.testMode && debugPort != null) {
                                serverHostInfo.port = debugPort
                            }

                            hosts.add(serverHostInfo)
                            if (minExpiredAt > serverHostInfo.expiredAt) {
                                minExpiredAt = serverHostInfo.expiredAt
                            }
                        }
                    }
                    // With no accepted entries, the memory cache and database are left as they are
                    // and the five-minute expiry stays.
                    if (hosts.isNotEmpty()) {
                        manager.executor.value
                            .getCache().put(host, hosts)
                        val dao = manager.dao
                        val daoLogger = dao.logger
                        try {
                            // Database errors are logged and not rethrown, so the memory cache
                            // entry stays even if persisting fails.
                            dao.database.executeTransaction(
                                ServerHostCarrierUpdater(host, currentNetworkType, hosts),
                            )
                        } catch (e: Exception) {
                            daoLogger?.error("HttpDnsDao", "updateServerHostList sqlite error")
                        }
                        // Stored entries can lower minExpiredAt further; if the query fails, only
                        // the new entries count.
                        val storedHosts = try {
                            dao.database.query(ScanFilter2(), ServerHostInfo::class.java)
                        } catch (e: Exception) {
                            daoLogger?.error("HttpDnsDao", "queryServerHostList sqlite error")
                            null
                        }
                        if (storedHosts != null) {
                            for (info in storedHosts) {
                                if (info.expiredAt < minExpiredAt) {
                                    minExpiredAt = info.expiredAt
                                }
                            }
                        }
                        // Replaces the five-minute placeholder with the earliest expiry, e.g. TTLs
                        // of 60 and 120 seconds give now plus 60000 ms.
                        if (minExpiredAt != Long.MAX_VALUE) {
                            manager.sharedPreferences.value
                                .edit()
                                .putLong(
                                    "server_host.expired_at$host",
                                    minExpiredAt,
                                )
                                .apply()
                        }
                    }
                } else {
                    manager.getLogger().info(
                        "DnsServerHost.Manager",
                        "updateServerHostThread success but body empty. msg:" + (text.message ?: ""),
                    )
                }
            } else {
                manager.reporter?.reportRequest(
                    false,
                    "/getHttpDnsServerList",
                    "",
                    env.region,
                    settings.idProvider.identifierStateReport,
                    manager.config.aug(),
                    text.message ?: "",
                )
                manager.getLogger().warn(
                    "DnsServerHost.Manager",
                    "updateServerHostThread failed. msg:" + (text.message ?: ""),
                )
            }
            synchronized(inFlightHosts) { inFlightHosts.remove(host) }
        }
    }
}
