/*
 * Coordinates one cloud configuration client. It holds a registry of services keyed by class name,
 * a cache of config instances keyed by config code, and a CloudConfigManager built over a
 * LocalConfigStorage. Register services before calling initialize, checkUpdate or
 * getConfigInstance, because each of them looks services up at call time and skips that work when
 * one is missing. initialize copies bundled asset configs into storage by type, loads the stored
 * configs, marks the controller initialized, and then starts a network update or retries failed
 * requests. Update tasks run on TaskExecutor, so a method returns once work is queued, not when it
 * finishes.
 */
package com.heytap.nearx.cloudconfig

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import api.AdvertiseInfo
import cloudconfig.api.AreaCode
import cloudconfig.api.CallAdapter
import cloudconfig.api.ConfigInitializer
import api.ContextMapHandler
import api.Converter
import cloudconfig.api.CtrlBinder
import cloudconfig.api.ErrorListener
import api.EventListener
import api.IFileService
import cloudconfig.api.KeyMapResolver
import app.condition.ConfigData
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.receiver.NetStateChangeReceiver
import concurrent.TaskExecutor
import cloud.torranor.EnvConfig
import core.Holder
import datasource.AssetLogAction
import app.cloud.CloudConfigManager
import app.cloud.ConfigUpdateTask
import app.cloud.LocalConfigStorage
import datasource.RefreshLocalConfigsAction
import impl.DefaultCallAdapterFactory
import app.cloudconfig.client.EntityConverter
import impl.Listener
import impl.Listener2
import impl.Watcher
import impl.Watcher2
import java.io.ByteArrayInputStream
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger
import model.ConfigInfo
import model.ConfigOptions
import network.NetworkConfig
import network.NetworkService
import cloudconfig.proxy.ConfigInvocationHandler
import cloudconfig.proxy.ConfigProxyFactory
import cloudconfig.retry.RetryPolicy
import device.db.ServiceDescriptionRepository
import task.DatabaseHandleTask
import task.FileHandleTask
import task.LocalSourceTask
import app.download.RequestDispatcher
import task.ZipFileHandleTask
import track.EventTracker
import util.StateUtils

class CloudConfigCtrl(
    /**
     * base context
     */
    private val context: Context,
    /**
     * environment
     */
    private val env: EnvConfig,
    /**
     * logger proxy
     */
    private val logger: Logger,
    /**
     * grey percent
     */
    grayPercent: Int,
    /**
     * configuration factory
     */
    private val configFactory: EventListener.ViewFactory<*>,
    /**
     * config fetcher factory
     */
    private val configFetcherFactory: Converter.FetcherFactory,
    /**
     * call adapters
     */
    private val callAdapterFactories: CopyOnWriteArrayList<CallAdapter.Factory>,
    /**
     * asset configs
     */
    internal val assetConfigs: CopyOnWriteArrayList<AdvertiseInfo>,
    /**
     * config class set
     */
    private val configClasses: List<Class<*>>, internal val configId: String,
    configName: String, private val configStrategy: ConfigInfo, filePrefix: String
) : ErrorListener, ContextMapHandler {
    /**
     * time of the last started update
     */
    private var lastUpdateTime: Long = 0
    /**
     * Because this is false, the local-load callback in initialize marks the controller
     * initialized before any network fetch.
     */
    private val fireUntilFetched: Boolean = false
    /**
     * Because this is false, initialize never registers the connectivity receiver.
     */
    private val netReceiverEnabled: Boolean = false
    internal val taskFactories: List<Converter.Factory> =
        listOf(EntityConverter.FACTORY)
    /**
     * Resolves config codes, holds the per-class parser map and the shared mEventListener, and
     * backs every proxy that createService returns.
     */
    private val apiProxyHandler: ConfigProxyFactory = ConfigProxyFactory(this)
    /**
     * Lookups go by the class's fully qualified name, so classes with the same name from different
     * class loaders share one slot.
     */
    private val serviceRegistry =
        ServiceDescriptionRepository()
    /**
     * Cache used by getConfigInstance; a forced call replaces the entry for its code.
     */
    private val configInstances: ConcurrentHashMap<String, EventListener<*>> =
        ConcurrentHashMap()
    /**
     * The strategy is passed as its toString() text, not as the object.
     */
    internal val configStorage: LocalConfigStorage =
        LocalConfigStorage(context, env, configId, configName, configStrategy.toString(), logger, filePrefix)
    /**
     * Must be created after configStorage, because it receives that instance.
     */
    internal val configManager: CloudConfigManager =
        CloudConfigManager(this, configId, grayPercent, configStorage, configStrategy)

    /**
     * initialized
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    /**
     * Does nothing when no ConfigInitializer has been registered.
     */
    override fun handle(context: Context, map: ConcurrentHashMap<String, String>) {
        val configInitializer = getService(ConfigInitializer::class.java)
        configInitializer?.handle(context, map)
    }

    /**
     * The error is dropped silently when no ErrorListener is registered.
     */
    override fun onError(message: String, throwable: Exception) {
        val errorListener = getService(ErrorListener::class.java)
        errorListener?.onError(message, throwable)
    }

    /**
     * return true if an update task was started.
     */
    private fun requestUpdate(): Boolean {
        // Always empty here, so the ids to update come only from the data source.
        val extraConfigIds = CopyOnWriteArrayList<String>()
        val manager = configManager
        val configIds = manager.dataSource.configIds() + extraConfigIds
        val updating: Boolean
        if (configIds.isEmpty()) {
            updating = false
        } else {
            val updater = manager.updater
            // Going through a Set removes duplicate ids and keeps the order in which each id first
            // appears.
            val distinctIds = configIds.toSet().toList()
            val updateTask = ConfigUpdateTask(context, updater, distinctIds)
            // Runs asynchronously, so true means a task was queued, not that the update succeeded.
            TaskExecutor.executor.execute(updateTask)
            updating = true
        }
        // The throttle clock in checkUpdate moves only when a task was really queued, so an empty
        // id list does not start a new window.
        if (updating) {
            lastUpdateTime = System.currentTimeMillis()
        }
        return updating
    }

    /**
     * check update, at most once in 120 seconds unless forced.
     */
    fun checkUpdate(force: Boolean): Boolean {
        // Without a registered NetworkService the method returns false and does not touch the
        // throttle.
        if (hasNetService()) {
            // Example: if the last update was at 1,000,000 ms and now is 1,100,000 ms, the gap is
            // 100,000 ≤ 120,000, so an unforced call only logs and returns false. At 1,120,001 ms
            // the gap is larger and a request is made. lastUpdateTime starts at 0, so the first
            // call passes.
            if (System.currentTimeMillis() - lastUpdateTime <= 120000 && !force) {
                logger.d(
                    "Update($configId)",
                    "you has already requested in last 90 seconds [Gateway version checker] from CheckUpdate"
                )
            } else if (requestUpdate()) {
                return true
            }
        }
        return false
    }

    /**
     * initialization: binds services, registers the network receiver
     * and copies the asset configs before local configs are refreshed.
     */
    fun initialize() {
        // CtrlBinder, RetryPolicy and NetworkService are read from the registry during this
        // method, so they must be registered before it runs.
        val ctrlBinder = getService(CtrlBinder::class.java)
        ctrlBinder?.attachCtrl(this)
        if (netReceiverEnabled) {
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            val netStateChangeReceiver =
                NetStateChangeReceiver(this, configStorage)
            context.registerReceiver(
                netStateChangeReceiver,
                intentFilter,
                "android.permission.CHANGE_NETWORK_STATE",
                null
            )
        }
        // Double-checked creation makes sure only one EventTracker is built, even if several
        // controllers initialize at the same time.
        if (EventTracker.instance == null) {
            synchronized(EventTracker::class) {
                if (EventTracker.instance == null) {
                    EventTracker.instance = EventTracker(context)
                }
            }
        }
        // configStrategy.check() runs only when a RetryPolicy is registered.
        val retryPolicy = getService(RetryPolicy::class.java)
        if (retryPolicy != null) {
            configStrategy.check()
            retryPolicy.setCtrl(this)
        }
        // Keeps only the config code, the second part of each resolved pair, and registers it with
        // the data source before any assets are copied.
        val configCodes = configClasses.map { apiProxyHandler.resolveKeyMap(it).second }
        // Callback run after local configs load. It runs the passed task, which is a
        // RefreshLocalConfigsAction holding this same callback, and then sets up network work.
        val onLocalLoaded: (List<ConfigData>, () -> Unit) -> Unit = { _, task ->
            if (!fireUntilFetched) {
                initialized.set(true)
            }
            task()
            if (hasNetService()) {
                // If no task starts, for example because no config ids exist yet, previously
                // failed requests are retried instead.
                val useNet = requestUpdate()
                initialized.compareAndSet(false, true)
                logVerbose(
                    "on ConfigInstance initialized , net checkUpdating " + (if (useNet) "success" else "failed") + ", and fireUntilFetched[" + fireUntilFetched + "]\n",
                    TAG
                )
                if (!useNet) {
                    configManager.retryFailedRequests()
                }
            } else {
                // Without a network service the controller is still marked initialized, so
                // getConfigInstance can report failures for unfetched configs.
                initialized.compareAndSet(false, true)
                configManager.retryFailedRequests()
            }
        }
        val manager = configManager
        val dataSource = manager.dataSource
        dataSource.registerConfigCodes(configCodes)
        val localConfigs = CopyOnWriteArrayList<ConfigData>()
        val storage = manager.storage
        // Each asset is handled on its own. A failure in one is logged and reported through
        // onError, and the loop moves on to the next asset.
        for (assetConfig in assetConfigs) {
            try {
                val stream = ByteArrayInputStream(assetConfig.readBytes())
                val result = LocalSourceTask(storage, stream, manager.localPath(), AssetLogAction(manager))
                    .processor.process()
                val configItem = result.configItem
                if (result.isSuccess) {
                    // Type 1 is copied as a database, 2 as a file and 3 as a zip. Any other type
                    // gets no handler but is still added to the local list.
                    when (configItem!!.type) {
                        1 -> {
                            manager.log("Local unzip ConfigItem[${configItem.configId}] and copy to database dir: $result", "Asset")
                            DatabaseHandleTask(storage, result, null).handler.process()
                        }
                        2 -> {
                            manager.log("Local unzip ConfigItem[${configItem.configId}] and copy to file dir: $result", "Asset")
                            FileHandleTask(storage, result, null).handler.process()
                        }
                        3 -> {
                            manager.log("Local unzip ConfigItem[${configItem.configId}] and copy to ZipFile dir: $result", "Asset")
                            ZipFileHandleTask(storage, result, null).handler.process()
                        }
                    }
                    // Only items whose processing succeeded reach the data source below.
                    localConfigs.add(configItem)
                } else {
                    manager.log(
                        "Local ConfigItem[${configItem?.configId}] ,$result taskName:LocalSourceCloudTask checkFileFailed",
                        "Asset"
                    )
                }
            } catch (e: Exception) {
                manager.log("copy default assetConfigs failed: $e", "Asset")
                manager.controller.onError(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
        // Called even when the list is empty.
        dataSource.addLocalConfigs(localConfigs)
        manager.log("start checkout local configFiles and do merge when duplicated.", "DataSource")
        // If loading fails, an empty list is used so the callback still runs and initialization
        // still completes.
        val newConfigList: List<ConfigData> = try {
            storage.loadLocalConfigs()
        } catch (e: Exception) {
            manager.log("checkUpdateRequest failed, reason is $e", "Request")
            manager.controller.onError(e.message ?: "", e)
            CopyOnWriteArrayList()
        }
        manager.log("refresh local configs and newConfigList is $newConfigList", "DataSource")
        // The first call happens here with the loaded list; the action receives the same list and
        // the same callback.
        onLocalLoaded(newConfigList, RefreshLocalConfigsAction(newConfigList, manager, onLocalLoaded))
    }

    /**
     * build retrofit service
     *
     * @param service interface of the service
     * @return service instance
     */
    fun <T : Any> createService(service: Class<T>): T {
        val handler = apiProxyHandler
        // Dynamic proxies need interface types, and the check on super-interfaces keeps method
        // lookup limited to the declared interface.
        require(service.isInterface) { "API declarations must be interfaces." }
        require(service.interfaces.isEmpty()) { "API interfaces must not extend other interfaces." }
        // Since the service may not extend other interfaces, this branch is taken only when the
        // service is IFileService itself. It returns the shared mEventListener without creating a
        // proxy.
        return if (IFileService::class.java.isAssignableFrom(service)) {
            handler.mEventListener as T
        } else {
            // Every method call on the returned object is routed to ConfigInvocationHandler. The
            // cast is unchecked.
            Proxy.newProxyInstance(
                service.classLoader,
                arrayOf<Class<*>>(service),
                ConfigInvocationHandler(handler, null)
            ) as T
        }
    }

    /**
     * call next adapter
     * @param returnType
     * @param annotations
     * @return
     */
    fun nextCallAdapter(returnType: Type, annotations: Array<Annotation>): CallAdapter<*, *> {
        val factories = callAdapterFactories
        // indexOf returns -1 when the list holds no null, so the search starts at 0. If a null is
        // present, only the factories after the first null are tried.
        val start = (factories as List<CallAdapter.Factory?>).indexOf(null) + 1
        // Factories are asked in list order and the first non-null adapter wins. Example: with [A,
        // B], if A returns null and B returns an adapter, B's adapter is used.
        for (i in start until factories.size) {
            val adapter = factories[i].get(returnType, this)
            if (adapter != null) {
                return adapter
            }
        }
        // When no factory matches, the exception message lists the class name of every factory
        // that was tried.
        val builder = StringBuilder("Could not locate call adapter for ")
        builder.append(returnType)
        builder.append(".\n  Tried:")
        for (i in start until factories.size) {
            builder.append("\n   * ")
            builder.append(factories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    /**
     * get real execute object
     *
     * @param service
     * @return
     */
    fun <T> getService(service: Class<T>): T? {
        // Returns null when nothing is registered under the class name. The cast is unchecked, and
        // registerService is what enforces the type.
        return serviceRegistry.serviceMap[service.name] as T?
    }

    /**
     * if have net service
     *
     * @return
     */
    fun hasNetService(): Boolean {
        // Presence alone counts; the registered service is not queried.
        return getService(NetworkService::class.java) != null
    }

    /**
     * get configuration instance
     *
     * @param ifNone     value set on the setting when it has none
     * @param configCode config code of the instance
     * @param force      create the instance again even if one is cached
     * @return
     */
    fun getConfigInstance(ifNone: Int, configCode: String, force: Boolean): EventListener<*>? {
        val result: EventListener<*>?
        val eventListenerMap: ConcurrentHashMap<String, EventListener<*>> = configInstances
        // A cached instance is returned as is, without any fetch check.
        if (!force && eventListenerMap.containsKey(configCode)) {
            result = eventListenerMap[configCode]
        } else {
            val manager = configManager
            val setting = manager.dataSource.getConfigSetting(configCode)
            // ifNone is applied only when the setting's default is 0; a non-zero default is kept.
            if (setting.defaultValue == 0) setting.defaultValue = ifNone
            // Fetching is attempted only after initialization and only for states below 10 that do
            // not end in one.
            if (initialized.get() && !StateUtils.isEndingInOne(setting.state) && setting.state < 10 && initialized.get()) {
                val haveNet = hasNetService()
                val storage = manager.storage
                // A stored value above 0 for this code skips the fetch. A missing entry reads as 0
                // and allows it.
                if (storage.settings.getInt(configCode, 0) <= 0) {
                    val dispatcher = RequestDispatcher.getInstance()
                    // skip when a request for this config is already queued
                    val runningCall = dispatcher.readyCalls.firstOrNull { it.configCode == configCode }
                        ?: dispatcher.requestQueue.firstOrNull { it.configCode == configCode }
                    // A fetch is started only when no call for this code is waiting in readyCalls
                    // or requestQueue.
                    if (runningCall == null) {
                        // With no network service the failure is reported to the data source with
                        // code -4 instead of fetching.
                        if (!haveNet) {
                            manager.dataSource.onConfigFailed(
                                0,
                                configCode,
                                -4,
                                IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                            )
                        } else {
                            // Updates only this config code and does not move lastUpdateTime, so
                            // the checkUpdate throttle does not apply here.
                            val updater = manager.updater
                            val updateTask = ConfigUpdateTask(context, updater, listOf(configCode))
                            TaskExecutor.executor.execute(updateTask)
                        }
                    }
                }
            }
            // A new instance is built on every uncached or forced call, and the observer is added
            // to this setting.
            val eventListener = configFactory.create(context, setting)
            setting.addObserver(Holder(eventListener, setting))
            val serviceEventListener = apiProxyHandler.mEventListener
            // The Watcher2 and Watcher checks are independent, so an object that is both gets both
            // listeners.
            if (eventListener is Watcher2) {
                val listener = Listener2(serviceEventListener)
                // The listener is replaced only if it differs by equals. If the config is already
                // in a usable state, the listener fires at once with the current source and file,
                // so the caller does not wait for the next change.
                if (eventListener.listener != listener) {
                    eventListener.listener = listener
                    val watchedSetting = eventListener.setting
                    if (StateUtils.isEndingInOne(watchedSetting.state) || StateUtils.isStateAvailable(watchedSetting.state)) {
                        eventListener.listener?.invoke(eventListener.source, eventListener.file)
                    }
                }
            }
            if (eventListener is Watcher) {
                val listener = Listener(serviceEventListener)
                if (eventListener.listener != listener) {
                    eventListener.listener = listener
                    val watchedSetting = eventListener.setting
                    if (StateUtils.isEndingInOne(watchedSetting.state) || StateUtils.isStateAvailable(watchedSetting.state)) {
                        eventListener.listener?.invoke(eventListener.source, eventListener.file)
                    }
                }
            }
            // Overwrites any earlier instance for this code, which is how a forced call replaces
            // the cache.
            eventListenerMap[configCode] = eventListener
            result = eventListener
        }
        return result
    }

    fun logDebug(data: String) {
        logger.d(TAG, data)
    }

    /**
     * log:verbose
     *
     * @param data
     * @param category tag of the log
     */
    fun logVerbose(data: String?, category: String?) {
        // A null data or category is logged as the text "null".
        logger.v(category.toString(), data.toString())
    }

    /**
     * register services
     *
     * @param t
     * @param service
     */
    fun <T> registerService(t: Class<T>, service: T) {
        val registry = serviceRegistry
        // A null service is ignored without any error.
        if (service != null) {
            // This makes the unchecked cast in getService match the registered type.
            if (!t.isInstance(service)) {
                throw IllegalArgumentException("make sure you have correct service, current $service is not instance of $t")
            }
            // A later registration under the same class name replaces the earlier one.
            registry.serviceMap[t.name] = service
        }
    }

    /**
     * register custom [KeyMapResolver] for the given config classes
     */
    fun registerConfigParser(resolver: KeyMapResolver?, vararg configClassName: Class<*>) {
        // A null resolver or the default resolver registers nothing.
        if (resolver != null && resolver != KeyMapResolver.Defaults) {
            val classes = arrayOf(*configClassName)
            val handler = apiProxyHandler
            for (clazz in classes) {
                // Every class is checked before any parser is registered. In TEST an empty code
                // throws, so none of the classes gets registered; in RELEASE it is only logged; in
                // other environments nothing is reported.
                val configCode = resolver.resolve(clazz).second
                if (configCode.isNullOrEmpty()) {
                    val message = "custom configParser " + clazz.name + " configCode must not be null or empty !!!"
                    if (env == EnvConfig.TEST) {
                        throw IllegalArgumentException(message)
                    }
                    if (env == EnvConfig.RELEASE) {
                        logger.e("ConfigError", message)
                    }
                }
            }
            val newClasses = ArrayList<Class<*>>()
            for (clazz in classes) {
                // The first parser registered for a class wins; later resolvers for that class are
                // ignored.
                if (!handler.parserMap.containsKey(clazz)) {
                    newClasses.add(clazz)
                }
            }
            for (clazz in newClasses) {
                handler.parserMap[clazz] = resolver
            }
        }
    }

    /**
     * external param definition.
     */
    class Builder {
        /**
         * Defaults: RELEASE environment, error-level logging, CN area, a grey percent of 100 and
         * the default key resolver.
         */
        var v_envConfig = EnvConfig.RELEASE
        var v_logLevel = LogLevel.LEVEL_ERROR
        var v_ctrlBinder: CtrlBinder? = null
        val v_areaCode = AreaCode.CN
        var v_config_id = ""
        val v_config_name = ""
        val v_assetConfigs = CopyOnWriteArrayList<AdvertiseInfo>()
        var v_configClasses: Array<Class<*>>? = null
        var v_error_listener: ErrorListener? = null
        var v_config_init: ConfigInitializer? = null
        var v_greyPercent = 100
        var v_resolver: KeyMapResolver = KeyMapResolver.Defaults
        val v_configFactory = EventListener.DEFAULT
        val v_configFetcherFactory = EntityConverter.FETCHER_FACTORY
        /**
         * Starts with the default call adapter factory. The list reference is fixed but its
         * contents can change.
         */
        val v_call_adapter_factories = CopyOnWriteArrayList<CallAdapter.Factory>().apply {
            add(DefaultCallAdapterFactory.FACTORY)
        }
        var v_config_strategy = ConfigOptions()
        var v_networkConfig: NetworkConfig = NetworkConfig.DEFAULT
        var v_networkService: NetworkService = NetworkService.DEFAULT
        val v_filePrefix = ""
    }

    companion object {
        private const val TAG = "CloudConfig"

        /**
         * The map is created on first access, and lazy initialization is synchronized by default.
         */
        private val lazyConfigMap: Lazy<ConcurrentHashMap<Any, Any>> =
            lazy { ConcurrentHashMap<Any, Any>() }
    }
}
