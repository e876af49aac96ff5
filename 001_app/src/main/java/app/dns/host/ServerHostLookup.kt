/*
 * Serves cached server host entries for a hostname, preferring fresh entries over expired ones.
 * invoke loads the cache and sorts the entries through extractServerHostData. It records their
 * hosts in SourceCache.domains. When no fresh entry exists, it queues a ServerHostUpdateTask once
 * the stored expiry time has passed, and still returns the expired list for this call.
 */
package app.dns.host

import com.heytap.httpdns.serverHost.ServerHostInfo

internal class ServerHostLookup(
    private val manager: ServerHostManager?,
) : (String?) -> List<ServerHostInfo> {

    /**
     * Returns an empty list when there is no manager or the hostname is null or empty.
     */
    override fun invoke(hostname: String?): List<ServerHostInfo> {
        val checkManager = manager ?: return emptyList()

        var hostList: List<ServerHostInfo>? = null
        if (!hostname.isNullOrEmpty()) {
            val currentPkgName = checkManager.appInfo.value.getPackageName() ?: ""
            val cachedHostsResult = checkManager.cache.value.load(ServerHostQuery(checkManager, hostname))
            cachedHostsResult.key = hostname
            val filteredHosts = cachedHostsResult.get().toMutableList()
            val cacheData = extractServerHostData(hostname, filteredHosts, currentPkgName)

            if (!cacheData.list.isNullOrEmpty()) {
                val hosts = cacheData.list?.map { it.host }?.distinct()?.toList()
                if (hosts != null) {
                    SourceCache.domains.addAll(hosts)
                }
                val httpHosts = cacheData.list
                    ?.filter { "https" != it.scheme }
                    ?.map { it.presetHost.replace("http://", "") }
                if (httpHosts != null) {
                    SourceCache.domains.addAll(httpHosts)
                }
            }
            checkManager.logger.d(
                "DnsServerHost.Manager",
                "get ip list $hostname from cache:${cacheData.list},$cacheData"
            )

            val cachedList = cacheData.list
            if (!cacheData.flag && !cachedList.isNullOrEmpty()) {
                // A list holding a host with "-" is not handed out
                if (cachedList.none { it.host.contains("-") }) {
                    hostList = cachedList
                }
            } else {
                // Reached with expired entries only or none at all; an expiry never saved reads as
                // 0, so the first lookup for a hostname always queues an update, which runs
                // without this call waiting.
                val expiredAt = checkManager.prefs.value.getLong("server_host.expired_at$hostname", 0L)
                if (expiredAt < TimeUtil.now()) {
                    val packageName = checkManager.appInfo.value.getPackageName()
                    checkManager.handler.executor.execute(
                        ServerHostUpdateTask(
                            checkManager,
                            hostname,
                            packageName
                        )
                    )
                }
                if (!cachedList.isNullOrEmpty() && cachedList.none { it.host.contains("-") }) {
                    hostList = cachedList
                }
            }
        }
        return hostList ?: emptyList()
    }

    /**
     * Among entries matching hostname and pkgName, invalid ones are removed, valid unexpired ones
     * become the list with flag false, and only if none exist do the expired ones become the list
     * with flag true; one fresh and two expired matches give [fresh] with flag false.
     */
    private fun extractServerHostData(
        hostname: String?,
        hostList: MutableList<ServerHostInfo>?,
        pkgName: String
    ): ServerHostCache {
        return ServerHostCache().apply {
            if (!hostList.isNullOrEmpty()) {
                val matchedHosts = ArrayList<ServerHostInfo>()
                val expiredHosts = ArrayList<ServerHostInfo>()
                val invalidHosts = ArrayList<ServerHostInfo>()

                hostList.forEach { item ->
                    if (item.isMatched(hostname, pkgName)) {
                        if (!item.isValid()) {
                            invalidHosts.add(item)
                        } else if (item.isExpired()) {
                            expiredHosts.add(item)
                        } else {
                            matchedHosts.add(item)
                        }
                    }
                }
                invalidHosts.forEach { hostList.remove(it) }

                if (matchedHosts.isNotEmpty()) {
                    this.flag = false
                    this.list = matchedHosts
                } else {
                    this.flag = true
                    this.list = expiredHosts
                }
            }
        }
    }
}
