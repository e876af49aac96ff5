/*
 * Bundles DNS config, dependencies and DAO, with a lazily created address cache shared by every
 * instance and a cache-key builder.
 */
package app.httpdns2

import app.dnscommon.AddressCache
import app.dnscommon.ExecutorAddressCache
import app.dnsdao.HttpDnsDao
import app.dnsenv.HttpDnsDependencies
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.env.HttpDnsConfig

class HttpDnsManager(
    val config: HttpDnsConfig,
    val dependencies: HttpDnsDependencies,
    val dao: HttpDnsDao
) {
    companion object {
        @Volatile
        private var sharedCache: AddressCache<AddressInfo>? = null
    }

    // The address cache is shared by all instances and created once
    private val lazyCache = lazy {
        val executor = dependencies.executor
        // Double-checked locking creates the cache once; later instances reuse it along with the
        // first instance's executor.
        if (sharedCache == null) {
            synchronized(HttpDnsManager::class.java) {
                if (sharedCache == null) {
                    sharedCache = ExecutorAddressCache(executor)
                }
            }
        }
        sharedCache!!
    }

    private val lazyDatabase = lazy { dependencies.database }

    fun buildCacheKey(host: String, carrier: String?): String {
        val aug = config.aug()
        // A blank aug becomes -1, so host a.com with a null carrier gives a.com@null@-1.
        val key = if (aug.isBlank()) "-1" else aug
        return "$host@$carrier@$key"
    }
}
