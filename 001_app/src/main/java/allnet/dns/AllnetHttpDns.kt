/*
 * Holds the environment, DAO, device resources and config for the HTTP DNS client. It keeps a
 * concurrent map from host to that host's DnsListFetcher, plus a shared, mutable instance slot.
 */
package allnet.dns

import app.httpdns.HttpDnsDao
import app.dns.Environment
import app.dns.DeviceResource
import java.util.concurrent.ConcurrentHashMap

class AllnetHttpDns(
        private val env: Environment,
        private val database: HttpDnsDao,
        private val deviceResource: DeviceResource,
        private val config: AllnetDnsConfig

) {
    private val applicationContext by lazy { deviceResource.context.applicationContext }
    private val logger by lazy { deviceResource.logger }
    internal val deviceInfo by lazy { deviceResource.executor }
    val hostCache = ConcurrentHashMap<String, DnsListFetcher>()


    companion object {
        private const val TAG = "AllnetHttpDnsLogic"

        var instance: AllnetHttpDns? = null

    }

    /**
     * Construction throws IllegalArgumentException when appId or appSecret is empty; the log masks
     * the secret.
     */
    init {
        require(!config.appId.isNullOrEmpty()) { "appId cannot be null" }
        require(!config.appSecret.isNullOrEmpty()) { "appSecret cannot be null" }
        logger.i(TAG, "init. appId:${config.appId}, appSecret:***")
    }

    /**
     * Copied once at construction, so later changes to env.enabled are not seen here.
     */
    val enabled: Boolean = env.enabled

}
