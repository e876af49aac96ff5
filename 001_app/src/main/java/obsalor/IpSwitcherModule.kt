/*
 * Keeps a host-strategy manager for each product and a stat reporter, and lowers an address's
 * weight when a TYPE_IMQ request event arrives. onCloudConfigUpdate registers the module with the
 * loader's listeners. It then reuses or creates the manager, which is cached weakly by product id,
 * starts a one-time asynchronous load of stored host entities, and sets both fields. sendRequest
 * reads those fields, so it changes no weights and reports nothing until onCloudConfigUpdate has
 * run.
 */
package obsalor

import app.hostconfig.ConfigCache
import app.hostconfig.HostConfigListHandler
import app.hostconfig.HostConfigManager
import app.services2.ServiceLocator
import app.update.api.RequestSender
import app.update.api.UpdateInfoProvider
import cache.CacheModule
import com.heytap.ipswitcher.config.HostEntity
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.okhttp.extension.c_2
import events.RequestType
import tasks.TaskFlow
import tasks.TaskObserver
import tasks.TaskScheduler
import java.lang.ref.WeakReference
import java.net.InetSocketAddress

class IpSwitcherModule : CloudConfigListener, RequestSender {

    /**
     * Volatile so that threads calling sendRequest, or reading the manager elsewhere, see a
     * manager set during a config update.
     */
    @Volatile
    var strategyManager: HostConfigManager? = null
    @Volatile
    var statHandler: Ipv6StatHandler? = null

    override fun onCloudConfigUpdate(ctrl: CloudConfigCtrl, heytapCenter: ServiceLocator, productId: String) {
        val loader = heytapCenter.loader
        val listeners = loader.listeners
        // The contains check stops repeated updates from registering this module twice.
        if (!listeners.contains(this)) {
            listeners.add(this)
        }
        loader.logger?.log("Event Dispatcher", "on Module ${this@IpSwitcherModule} registered ...")
        // A blank product id throws IllegalArgumentException, but only after the module has
        // already been added to the listeners.
        require(!productId.isBlank()) { "productId can not be blank!" }
        val instances = ConfigCache.instances
        // The weak reference lets an unused manager be collected; a cleared or absent entry makes
        // a new manager and caches it.
        val manager = instances[productId]?.get() ?: HostConfigManager(ctrl, heytapCenter).also {
            instances[productId] = WeakReference(it)
        }
        // Stored host strategies are loaded only once per manager.
        run load@{
            if (!manager.initialized) {
                // The flag is set under the lock before the load starts, so a concurrent caller
                // sees it and returns instead of starting a second load.
                synchronized(manager) {
                    if (manager.initialized) {
                        return@load
                    }
                    manager.initialized = true
                }
                manager.logger.log("HostConfigManager", "load ip strategy configs from db..")
                val loadTask: TaskFlow<List<HostEntity>> = manager.configSource.loadAll().observeOn(TaskScheduler.io)
                TaskFlow.subscribe(loadTask, TaskObserver(HostConfigListHandler(manager), null))
            }
        }
        strategyManager = manager
        statHandler = Ipv6StatHandler(heytapCenter.context, heytapCenter.get(CacheModule::class.java), heytapCenter.settings)
    }

    override fun sendRequest(type: RequestType, tag: c_2?, vararg obj: Any?) {
        if (type == RequestType.TYPE_IMQ) {
            if (obj.isNotEmpty() && obj[0] is InetSocketAddress) {
                val inetSocketAddress = obj[0] as InetSocketAddress
                // An unresolved socket address yields an empty host text, which still becomes part
                // of the weight key.
                val hostName: String = inetSocketAddress.address?.hostAddress ?: ""
                strategyManager?.let { manager ->
                    val key = Pair(hostName, manager.heyCenter.get(UpdateInfoProvider::class.java)?.md5 ?: "")
                    val weights = manager.strategyLog
                    synchronized(weights) {
                        var weight = 0.0f
                        if (weights.containsKey(key)) {
                            weight = weights[key] ?: 0.0f
                        }
                        // Each event subtracts 0.3 from the weight for this address and md5 pair,
                        // so 0.0 becomes -0.3 and then -0.6; the lock keeps concurrent events from
                        // losing a decrement.
                        weights[key] = weight - 0.3f
                    }
                }
                statHandler?.report("10002",
                        Pair("host", inetSocketAddress.address?.hostName ?: ""),
                        Pair("address", hostName))
            }
        }
    }
}
