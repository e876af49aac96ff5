/*
 * Builds, caches and runs a cloud configuration controller for one product. Builder.build either
 * returns a live instance cached in ccMap under the BuildKey (warning about differing settings) or
 * constructs a new one, registers its runtime components and only then calls init. init runs
 * cloudInit on an IO thread, which attaches the area host and retry policy, validates hardcoded
 * local configs, and then attempts a first network update. Callers get typed config objects from
 * create through ProxyManager; each config id gets an EntityProvider cached in configsCache and
 * rebuilt when a check reports a different provider type. Update requests share one throttle,
 * lastCheckUpdateTime, which is set only by a successful innerForceUpdate.
 */
package com.heytap.nearx.cloudconfig

import android.content.Context
import android.content.IntentFilter
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.api.AreaCode
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.DefaultStatisticHandler
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.ExceptionHandler
import com.heytap.nearx.cloudconfig.api.ICloudConfig
import com.heytap.nearx.cloudconfig.api.ICloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.IConfigStateListener
import com.heytap.nearx.cloudconfig.api.IHardcodeSources
import com.heytap.nearx.cloudconfig.api.StatisticHandler
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryBuilder
import com.heytap.nearx.cloudconfig.bean.isExist
import com.heytap.nearx.cloudconfig.bean.isSuccess
import com.heytap.nearx.cloudconfig.datasource.DataSourceManager
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.device.BuildKey
import com.heytap.nearx.cloudconfig.device.DeviceInfo
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.impl.EntitiesAdapterImpl
import com.heytap.nearx.cloudconfig.impl.EntityConverterImpl
import com.heytap.nearx.cloudconfig.impl.EntityDBProvider
import com.heytap.nearx.cloudconfig.impl.EntityFileProvider
import com.heytap.nearx.cloudconfig.impl.EntityPluginFileProvider
import com.heytap.nearx.cloudconfig.impl.FileServiceImpl
import com.heytap.nearx.cloudconfig.impl.FixedAreaCodeHost
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import com.heytap.nearx.cloudconfig.proxy.ProxyManager
import com.heytap.nearx.cloudconfig.receiver.NetStateChangeReceiver
import com.heytap.nearx.cloudconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.cloudconfig.retry.IRetryPolicy
import com.heytap.nearx.cloudconfig.stat.Const
import com.heytap.nearx.cloudconfig.stat.TrackExceptionState
import com.heytap.nearx.cloudconfig.util.LogUtils
import com.heytap.nearx.cloudconfig.util.ProcessProperties
import com.heytap.nearx.cloudconfig.util.getStorageContext
import com.heytap.nearx.cloudconfig.util.isMainThread
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.INetworkCallback
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * The constructor is private, so instances come only from Builder.build, which also fills
 * runtimeComponents before init reads them.
 */
class CloudConfigCtrl private constructor(
        val context: Context, private val apiEnv: Env,
        val logger: com.heytap.common.Logger, statisticRatio: Int,
        private val providerFactory: EntityProvider.Factory<out Any>,
        private val entityConverterFactory: EntityConverter.Factory,
        private val adapterFactories: MutableList<EntityAdapter.Factory>,
        private val localConfigs: MutableList<IHardcodeSources>,
        private val defaultConfigs: MutableList<Class<*>>, private val productId: String,
        configRootDir: String, private val matchConditions: MatchConditions,
        val fireUntilFetched: Boolean = false,
        private val networkChangeUpdateSwitch: Boolean = false, processName: String)
    : ICloudConfigCtrl, ICloudConfig {


    /**
     * Epoch millis of the last successful update, written only by innerForceUpdate; starting at 0
     * lets the first interval check pass.
     */
    private var lastCheckUpdateTime: Long = 0

    /**
     * Non-null only while registered, which happens in cloudInit when networkChangeUpdateSwitch is
     * on; destroy unregisters it and resets it to null.
     */
    private var mNetStateChangeReceiver: NetStateChangeReceiver? = null

    /**
     * ccMap holds weak references, so an instance nobody references can be collected; build then
     * finds a null referent and constructs a new one for the same key. MIN_UPDATE_INTERVAL is
     * 120000 ms.
     */
    companion object {
        /**
         * the minimum interval between two [checkUpdate] requests
         */
        const val MIN_UPDATE_INTERVAL = 120 * 1000

        /**
         * the minimum update interval of notify call from
         * [com.heytap.nearx.cloudconfig.api.ICloudConfigCtrl.notifyProductUpdated].
         */
        const val MIN_REQUEST_INTERVAL_GATEWAY = 90 * 1000
        /**
         * keep cloudConfig instance , make sure it will be only created once
         */
        internal val ccMap: ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>> by lazy { ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>>() }
    }

    /**
     * Searched in order by nextEntityConverter; with a single factory, a null result from it means
     * no converter exists.
     */
    private val converterFactories = listOf(EntityConverterImpl.CoreEntityFactory)

    /**
     * Receives this controller while it is still being constructed; later it hands out proxies,
     * config infos and the file service.
     */
    private val proxyManager = ProxyManager(this)

    /**
     * global service manager , all runtime components will be holder by ,
     *
     * for example , [ICloudHttpClient] , [AreaHost] and etc.
     */
    private val runtimeComponents = NearXServiceManager()

    /**
     * Maps a module or config id to its provider; filled by newEntityProvider and emptied by
     * destroy.
     */
    private val configsCache = ConcurrentHashMap<String, EntityProvider<*>>()

    /**
     * Also supplies productVersion, which notifyProductUpdated compares against the notified
     * version.
     */
    private val dirConfig = DirConfig(context, apiEnv, productId, configRootDir, matchConditions.toString(), logger, networkChangeUpdateSwitch, processName)

    private val dataSourceManager = DataSourceManager.create(
            this, productId, statisticRatio, dirConfig,
            matchConditions)

    /**
     * Becomes true after local validation when fireUntilFetched is off, or else only after the
     * first network attempt ends; preloading is skipped while it is false.
     */
    private val isInitialized = AtomicBoolean(false)

    private fun init() {
        // cloudInit may do network I/O, so on the main thread it is moved to the IO scheduler;
        // from any other thread it runs synchronously and build blocks until the first update
        // attempt returns.
        if (isMainThread()) {
            Scheduler.executeIO {
                LogUtils.d("CloudConfigCtrl", " running Main Thread")
                cloudInit()
            }
        } else {
            LogUtils.d("CloudConfigCtrl", "running IO Thread")
            cloudInit()
        }
    }

    private fun cloudInit() {

        // The area host is attached before any update request is made.
        getComponent(AreaHost::class.java)?.onAttach(this)

        if (networkChangeUpdateSwitch) {
            val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            mNetStateChangeReceiver = NetStateChangeReceiver(this, dirConfig)
            // Passing a broadcast permission means only senders holding that permission can
            // deliver to this receiver.
            context.registerReceiver(mNetStateChangeReceiver, intentFilter, "android.permission.CHANGE_NETWORK_STATE",
                    null)
        }
        TrackExceptionState.registerExceptionCollector(context, "2.3.7")
        getComponent(IRetryPolicy::class.java)?.attach(this, context, matchConditions.toMap())

        // The first element of each config info is the config id; these ids are the default keys
        // given to local validation.
        val keys = defaultConfigs.map { innerConfigInfo(it).first }
        // With fireUntilFetched off, the flag is set before the state listener runs, so listeners
        // see an initialized controller; with it on, the flag stays false until the network
        // attempt below has finished.
        dataSourceManager.validateLocalConfigs(context, localConfigs, keys) { _, stateListener ->
            if (!fireUntilFetched) isInitialized.set(true)

            stateListener.invoke()

            if (isNetworkAvailable()) {
                // This call ignores the interval throttle; on success it stamps
                // lastCheckUpdateTime, so a checkUpdate within the next 120 s is refused.
                val success = innerForceUpdate()

                // compareAndSet marks the controller initialized whether or not the update
                // succeeded; failure is reported separately through callOnCheckFailed.
                isInitialized.compareAndSet(false, true)
                "on ConfigInstance initialized , net checkUpdating ${if (success) "success" else "failed"}, and fireUntilFetched[$fireUntilFetched]\n".print()
                if (!success) dataSourceManager.callOnCheckFailed()
            } else {
                // Without network, initialization still completes and the failure callback fires
                // at once.
                isInitialized.compareAndSet(false, true)
                dataSourceManager.callOnCheckFailed()
            }

        }

    }

    /**
     * Pairs the product id with the version stored for the product directory.
     */
    override fun productVersion(): Pair<String, Int> =
            Pair(productId, dirConfig.productVersion())


    /**
     * use product version to control cloud control update.
     *
     * @param version new product version
     */
    @Synchronized
    override fun notifyProductUpdated(version: Int) {
        "notify Update :productId $productId, new version $version".print()
        // Needs network and more than 90 s since the last successful update; for example, last
        // 100000 and now 150000 gives 50000, so nothing is done.
        if (isNetworkAvailable() && isMinGatewayRequestInterval()) {
            // Only a strictly newer version triggers an update; the same or an older version is
            // ignored.
            if (version > dirConfig.productVersion()) {
                innerForceUpdate()
            }
        }
    }

    @Synchronized
    override fun notifyConditionDimenChanged(dimen: Int) {
        // The new dimension is applied first so the following check uses the changed conditions;
        // that check is subject to the 120 s interval.
        dataSourceManager.changeConditions(dimen)
        checkUpdate()
    }

    /**
     * check has reach [MIN_REQUEST_INTERVAL_GATEWAY] or not , note that it will check
     * [lastCheckUpdateTime]
     */
    private fun isMinGatewayRequestInterval(): Boolean {
        // Strictly greater: exactly 90000 ms after the last success still fails, and a warning is
        // logged.
        val pass = System.currentTimeMillis() - lastCheckUpdateTime > MIN_REQUEST_INTERVAL_GATEWAY
        if (!pass) "you has already requested in last 90 seconds [Gateway version checker] form Gateway".error(
                "Update($productId)")

        return pass
    }

    /**
     * check has reach [MIN_UPDATE_INTERVAL] or not , note that it will check
     * [lastCheckUpdateTime]
     */
    private fun isMinCheckUpdateInterval(retryState: Boolean): Boolean {

        // A retry bypasses the interval; for example, last 0 and now 60000 fails as a normal check
        // but passes when retryState is true.
        return if (System.currentTimeMillis() - lastCheckUpdateTime > MIN_UPDATE_INTERVAL || retryState) {

            true
        } else {
            "you has already requested in last 90 seconds [Gateway version checker] from CheckUpdate".error(
                    "Update($productId)")
            false
        }

    }

    /**
     * Read by other classes of the package to know whether the first load phase is over.
     */
    internal fun isInitialized() = isInitialized.get()

    override fun debuggable(): Boolean {
        return apiEnv.isDebug()
    }


    /**
     * Components are keyed by their class; registering the same class again is handled by the
     * service manager.
     */
    override fun <T> regComponent(clazz: Class<T>, impl: T) {
        runtimeComponents.registerService(clazz, impl)
    }

    /**
     * Returns null when nothing is registered for the class, which callers treat as an absent
     * component.
     */
    override fun <T> getComponent(clazz: Class<T>): T? = runtimeComponents.getService(clazz)

    override fun <T> create(service: Class<T>): T = proxyManager.newProxy(service)

    fun from(configCode: String): QueryBuilder = QueryBuilder.from(this, configCode)

    /**
     * An empty configId skips registration and only logs an error, but a proxy is still returned
     * for the empty id.
     */
    fun <T> create(service: Class<T>, configId: String, configType: Int = 0): T {

        if (configId.isNotEmpty()) {
            proxyManager.registerConfigInfo(service, configId, configType)
        } else {
            logger.e("Create", "create方法中配置项config_code 参数没有设置，请检查设置...")
        }
        return proxyManager.newProxy(service, configId, configType)
    }

    @Deprecated(" use create(FileService::class.java)", ReplaceWith(" use create(FileService::class.java), this method will be remove on 2.4.0"))
    override fun fileService(): FileServiceImpl = proxyManager.fileService

    /**
     * Delegates to the data source manager, which holds the current match conditions.
     */
    override fun conditions(): Map<String, String> = dataSourceManager.matchConditionsMap()


    /**
     * The && chain short-circuits: without network no interval warning is logged, and the update
     * runs only when both checks pass.
     */
    internal fun checkUpdate(retryState: Boolean): Boolean =
            isNetworkAvailable() && isMinCheckUpdateInterval(retryState) && innerForceUpdate()

    override fun checkUpdate(): Boolean = checkUpdate(false)

    fun getStatisticMap(): Map<String, String> = matchConditions.toMap()

    fun regionCode(): String = matchConditions.regionCode


    /**
     * check update of [keyList] through the data source, and remember the time of the last
     * successful check in [lastCheckUpdateTime]
     **/
    private fun innerForceUpdate(keyList: MutableList<String> = CopyOnWriteArrayList()): Boolean {
        // The key list defaults to a new empty list; its meaning for the request is up to the data
        // source manager.
        val isSuccess = dataSourceManager.checkUpdate(context, keyList)
        // Only success stamps the time, so a failed attempt does not block the next one by the
        // interval.
        if (isSuccess) lastCheckUpdateTime = System.currentTimeMillis()
        return isSuccess
    }

    internal fun newEntityProvider(moduleId: String, type: Int, newEntity: Boolean = false): EntityProvider<*>? {
        // A cached provider is reused unless newEntity forces a rebuild; a rebuild replaces the
        // cache entry for the module.
        return if (newEntity || !configsCache.containsKey(moduleId)) {
            val trace = trace(moduleId)
            // A configType of 0 counts as unset and adopts the requested type; a type already set
            // is kept.
            if (trace.configType == 0) {
                trace.configType = type
            }

            // Preloading only happens after initialization, so configs requested during startup
            // wait for the init update.
            if (isInitialized.get() && trace.needPreload()) preloadIfConfigUnExists(moduleId)
            val dataProvider = providerFactory.newEntityProvider(context, trace)
            // The provider is told about a change only when the trace state is existing or
            // successful, passing the current id, version and path.
            trace.registerObserver { _ ->
                if (trace.state.isExist() || trace.state.isSuccess()) {
                    dataProvider.onConfigChanged(trace.configId, trace.configVersion, trace.configPath)
                }
            }
            // The file service watches each new provider so file-based configs can reach it.
            proxyManager.fileService.watch(dataProvider)
            configsCache[moduleId] = dataProvider
            dataProvider
        } else {
            configsCache[moduleId]
        }

    }

    /**
     * Delegates to the configured factory, passing this controller so converters can use it.
     */
    internal fun <T> newEntityConverter(type: Type, annotations: Array<Annotation>): EntityConverter<CoreEntity, T> {
        return entityConverterFactory.entityConverter(type, annotations, this)
    }


    /**
     * resolve the [ParameterHandler] of a parameter of a proxy method
     */
    internal fun <H> parseParamsHandler(method: Method, p: Int, type: Type,
                                        annotations: Array<Annotation>, annotation: Annotation): ParameterHandler<H>? {
        // Parameter annotations are resolved by ProxyManager, which holds the annotation parsers.
        return proxyManager.parseParamsHandler(method, p, type, annotations, annotation)
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        proxyManager.registerAnnotationParser(annotationParser)
    }

    /**
     * insert an adapter factory at [index], or append it when [index] is beyond the end.
     * A factory which is already registered is ignored.
     *
     * @param index   custom factory index
     * @param entityAdapterFactory the [EntityAdapter.Factory] to register
     */
    fun appendEntityAdapter(index: Int, entityAdapterFactory: EntityAdapter.Factory) {
        // Adding a factory already in the list is a no-op, so order is never duplicated.
        if (adapterFactories.contains(entityAdapterFactory)) return
        // With two factories, index 5 appends at the end, index 1 inserts before the second, and
        // index -3 is clamped to 0 and inserts first.
        if (index >= adapterFactories.size) {
            adapterFactories.add(entityAdapterFactory)
        } else {
            adapterFactories.add(max(0, index), entityAdapterFactory)
        }
    }

    /**
     * get the [EntityConverter].
     *
     * @param outType The data result.
     * @return the [EntityConverter].
     */
    fun <In, Out> entityConverter(inType: Type, outType: Type): EntityConverter<In, Out> {
        // A null skipPast makes the search start at the first factory.
        return nextEntityConverter(null, inType, outType)
    }

    private fun <In, Out> nextEntityConverter(skipPast: EntityConverter.ConverterFactory?, inType: Type,
                                              outType: Type): EntityConverter<In, Out> {
        // indexOfFirst returns -1 when skipPast is null or absent, so start is 0; if skipPast is
        // the first factory, start is 1.
        val start = converterFactories.indexOfFirst { it == skipPast } + 1
        for (i in start until converterFactories.size) {
            val converter = converterFactories[i].createConverter<In, Out>(this, inType, outType)
            if (converter != null) {
                return converter
            }
        }

        // When no factory gives a converter, the message lists the skipped factories and those
        // tried, then an IllegalArgumentException is thrown.
        val builder = StringBuilder("Could not locate converter from ")
        builder.append(inType)
        builder.append(" to ")
        builder.append(outType)
        builder.append(".\n")

        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(converterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until converterFactories.size) {
            builder.append("\n   * ").append(converterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    /**
     * get the [EntityAdapter].
     *
     * @param returnType The return of all (Response/runtimeType)
     * @return the [EntityAdapter].
     */
    fun entityAdapter(returnType: Type, annotations: Array<Annotation>): EntityAdapter<*, *> {
        // Adapters are looked up in adapterFactories order, so factories appended earlier or
        // inserted at lower indexes win.
        return nextEntityAdapter(null, returnType, annotations)
    }

    fun trace(configId: String): ConfigTrace {
        // Traces come from the data source manager's state listener, so they share its state with
        // the update flow.
        return dataSourceManager.stateListener.trace(configId)
    }

    fun configStateListener():
            IConfigStateListener {
        return dataSourceManager.stateListener
    }

    fun isNetworkAvailable(): Boolean {
        // With no callback registered, the network counts as unavailable, which blocks every
        // network-gated update.
        return getComponent(INetworkCallback::class.java)?.isNetworkAvailable() ?: false
    }


    private fun nextEntityAdapter(skipPast: EntityAdapter.Factory?, returnType: Type?,
                                  annotations: Array<Annotation>?): EntityAdapter<*, *> {
        // requireNotNull throws IllegalArgumentException with this message.
        requireNotNull(returnType) { "returnType == null" }
        requireNotNull(annotations) { "annotations == null" }

        // Same start rule as converters: the first factory after skipPast, or index 0, that
        // returns a non-null adapter wins.
        val start = adapterFactories.indexOfFirst { it == skipPast } + 1
        for (i in start until adapterFactories.size) {
            val adapter = adapterFactories[i].get(returnType, annotations, this)
            if (adapter != null) {
                return adapter
            }
        }

        val builder = StringBuilder("Could not locate call adapter for ")
        builder.append(returnType).append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until adapterFactories.size) {
            builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun registerConfigParser(configParser: ConfigParser? = null,
                             vararg clazz: Class<*>) {
        // A null or default parser is ignored, so only custom parsers reach ProxyManager.
        if (configParser == null || configParser == ConfigParser.DEFAULT) return

        proxyManager.registerConfigParser(configParser, apiEnv, logger, *clazz)
    }

    /**
     * can be only used before ctrl init !!!
     */
    fun appendHardcodeSource(iSource: IHardcodeSources): CloudConfigCtrl {
        // localConfigs is read by validateLocalConfigs in cloudInit, so sources added after that
        // run are not validated there.
        localConfigs.add(iSource)
        return this
    }

    @Deprecated(" use registerConfigParser", ReplaceWith(" use registerConfigParser"))
    fun registerModuleParser(configParser: ConfigParser? = null,
                             vararg clazz: Class<*>) {
        registerConfigParser(configParser, *clazz)
    }

    /**
     * Returns ProxyManager's stored info for a service class; the first element is used as its
     * config id throughout this class.
     */
    fun innerConfigInfo(service: Class<*>) = proxyManager.configInfo(service)

    @Deprecated("this api will not support anymore", ReplaceWith("this api will not support anymore"))
    fun isModuleInitialized(service: Class<*>): Boolean =
            configsCache[innerConfigInfo(service).first]?.hasInit() ?: false

    override fun onConfigItemChecked(configType: Int, configId: String, version: Int) {
        "onConfigChecked: NetWork configType:$configType, configId:$configId, version:$version".print("ConfigState")
        // Types 1, 2 and 3 go with the DB, file and plugin-file providers; a cached provider of
        // another class, or none, is rebuilt with newEntity set. For example, a config cached as
        // EntityFileProvider and reported as type 1 gets a new provider.
        when (configType) {

            1 -> {
                if (configsCache[configId] !is EntityDBProvider) {
                    newEntityProvider(configId, 1, true)
                }
            }

            2 -> {
                if (configsCache[configId] !is EntityFileProvider) {
                    newEntityProvider(configId, 2, true)
                }
            }

            3 -> {
                if (configsCache[configId] !is EntityPluginFileProvider) {
                    newEntityProvider(configId, 3, true)
                }
            }

            else -> "NewWork excation configType：$configType,configId:$configId,version:$version".print("ConfigCheck")
        }
    }

    internal fun preloadIfConfigUnExists(configId: String) {
        // Does nothing before initialization; afterwards it passes the current network
        // availability to the data source manager.
        if (!isInitialized.get()) return
        dataSourceManager.preloadIfConfigUnExists(context, configId, isNetworkAvailable())
    }

    private fun appendDefaultConfigs(configs: Array<out Class<*>>?) {
        // Null or empty arrays return early, so no update check is triggered.
        if (configs.isNullOrEmpty()) return
        // Default config classes are turned into config ids and registered with the data source
        // manager before checkUpdate, which still honours the 120 s interval.
        dataSourceManager.onConfigBuild(ArrayList<String>(configs.size).apply {
            configs.forEach {
                add(innerConfigInfo(it).first)
            }
        })
        checkUpdate()
    }

    /**
     * @param context     context used to record the event
     * @param categoryId  category of the event
     * @param eventId     unique id to specify this events
     * @param map         customEventMap , the value cannot be empty
     */
    override fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {

        // Does nothing if no StatisticHandler is registered; build always registers one.
        getComponent(StatisticHandler::class.java)?.recordCustomEvent(context, 20246, categoryId, eventId, map)
    }


    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        getComponent(ExceptionHandler::class.java)?.onUnexpectedException(msg, throwable)
    }

    /**
     * Debug log with the default CloudConfig tag, used for state messages in this class.
     */
    private fun Any.print(tag: String = "CloudConfig") {
        logger.d(tag, this.toString())
    }

    /**
     * Logs at warning level, not error.
     */
    private fun Any.error(tag: String = "CloudConfig") {
        logger.w(tag, this.toString())
    }

    /**
     * warning with the default tag
     */
    private fun error(message: String) {
        // A member function, so a call such as cloudConfigCtrl.error in mergeInstance resolves
        // here rather than to the extension.
        logger.w("CloudConfig", message)
    }

    override fun destroy() {
        // The cache is cleared before proxies and the data source manager are torn down; the
        // instance stays in ccMap while its weak reference is alive.
        configsCache.clear()
        proxyManager.clear()
        dataSourceManager.destroy()

        mNetStateChangeReceiver?.let {
            context.unregisterReceiver(it)
            mNetStateChangeReceiver = null
        }
    }

    /**
     * Collects settings; build returns a cached live instance for the same BuildKey or creates,
     * wires and initializes a new one.
     */
    class Builder {
        private var apiEnv = Env.RELEASE
        private var logLevel = LogLevel.LEVEL_ERROR
        private var areaCode: AreaCode = AreaCode.CN
        private var areaHost: AreaHost? = null
        private var productId: String = ""
        private var configDir: String = ""
        private var assetConfigs: Array<out String>? = null
        private var localConfigs: MutableList<IHardcodeSources> = CopyOnWriteArrayList()
        private var statisticHandler: StatisticHandler? = null
        private var statisticRatio: Int = 100
        private var defaultModule: Array<out Class<*>>? = null
        private var configParser: ConfigParser = ConfigParser.DEFAULT
        private var dataProviderFactory = EntityProvider.DEFALUT
        private var entityConverterFactory = EntityConverterImpl.DEFAULT
        /**
         * Starts with the built-in adapter factory, so added factories are tried after it.
         */
        private var entityAdaptFactories = CopyOnWriteArrayList<EntityAdapter.Factory>().apply { add(EntitiesAdapterImpl.FACTORY) }
        private var fireUntilFetched: Boolean = false
        private var networkChangeUpdateSwitch: Boolean = false
        private var logHooker: Logger.ILogHook? = null
        private var apkBuildInfo: ApkBuildInfo = ApkBuildInfo()
        private var exceptionHandler: ExceptionHandler? = null
        private var httpClient: ICloudHttpClient = ICloudHttpClient.DEFAULT
        private var networkCallback: INetworkCallback = INetworkCallback.DEFAULT
        private var mIRetryPolicy: IRetryPolicy? = null
        private var mProcessName = ""

        fun apiEnv(env: Env): Builder {
            this.apiEnv = env
            // A debug env raises logging to verbose; a later logLevel call overrides that.
            if (env.isDebug()) {
                logLevel(LogLevel.LEVEL_VERBOSE)
            }
            return this
        }

        fun logLevel(logLevel: LogLevel): Builder {
            this.logLevel = logLevel
            return this
        }

        /**
         * set logging hook for internal log output
         */
        fun logHook(hook: Logger.ILogHook): Builder {
            this.logHooker = hook
            return this
        }

        fun productId(productId: String): Builder {
            // Also writes the product id into a static field of Const, shared by every builder.
            Const.PRODUCTD = productId
            this.productId = productId
            return this
        }

        fun configDir(dir: String): Builder {
            this.configDir = dir
            return this
        }

        fun localAssetConfigs(vararg localConfigs: String): Builder {
            // Only names are kept here; build wraps each asset into a hardcoded source.
            this.assetConfigs = localConfigs
            return this
        }

        fun hardcodeConfigs(vararg configs: IHardcodeSources): Builder {
            // Adds to the same list later passed to the controller, so these sources are validated
            // at init.
            this.localConfigs.addAll(configs)
            return this
        }

        fun areaCode(areaCode: AreaCode): Builder {
            this.areaCode = areaCode
            return this
        }

        fun areaHost(areaHost: AreaHost): Builder {
            this.areaHost = areaHost
            return this
        }

        /**
         * this method is used to set update url from config files source
         * @param url : the update url domain
         */
        fun configUpdateUrl(url: String): Builder {
            // Replaces any area host set before with a fixed one for this URL.
            this.areaHost = FixedAreaCodeHost(url)
            return this
        }

        fun fireUntilFetched(): Builder {
            this.fireUntilFetched = true
            return this
        }

        fun setBuildInfo(params: ApkBuildInfo): Builder {
            this.apkBuildInfo = params
            return this
        }

        fun setProcessName(processName: String): Builder {
            this.mProcessName = processName
            return this
        }

        fun defaultConfigs(vararg clazz: Class<out Any>): Builder {
            // Keeps the current parser; the overload below also replaces it when one is given.
            this.defaultModule = clazz
            return this
        }

        fun defaultConfigs(configParser: ConfigParser? = null,
                           vararg clazz: Class<out Any>): Builder {
            this.defaultModule = clazz
            if (configParser != null) {
                this.configParser = configParser
            }
            return this
        }


        /**
         * set [EntityProvider.Factory] to analyze your config
         * @param factory   : creates the [EntityProvider] of each config
         */
        fun entityProviderFactory(factory: EntityProvider.Factory<out Any>): Builder {
            // The factory creates one provider per config trace in newEntityProvider.
            this.dataProviderFactory = factory
            return this
        }

        /**
         * set the factory of the converters of config entities.
         *
         * @param factory [EntityConverter.Factory]
         */
        fun convertFactory(factory: EntityConverter.Factory): Builder {
            entityConverterFactory = factory
            return this
        }

        /**
         * Custom Config callAdapter , it is behavior after load/fetch the result of a config
         *
         * @param factory [EntityAdapter.Factory]
         */
        fun addAdapterFactory(factory: EntityAdapter.Factory): Builder {
            // Appended after the built-in factory, so it is tried only if earlier factories return
            // null.
            entityAdaptFactories.add(factory)
            return this
        }

        /**
         * a high customize httpclient , use in networkCheck
         *
         * @param client  see [ICloudHttpClient] to implement it
         */
        fun setHttpClient(client: ICloudHttpClient): Builder {
            this.httpClient = client;
            return this
        }

        /**
         * a high customize exceptionHandler to catch Exception
         *
         * @param exceptionHandler  see [ExceptionHandler] to implement it
         */
        fun exceptionHandler(exceptionHandler: ExceptionHandler): Builder {
            this.exceptionHandler = exceptionHandler
            return this
        }

        @JvmOverloads
        fun statisticHandler(statisticHandler: StatisticHandler, sampleRatio: Int = 100): Builder {
            this.statisticHandler = statisticHandler
            // Clamps the ratio to 1..100; for example 0 becomes 1 and 250 becomes 100.
            this.statisticRatio = min(max(1, sampleRatio), 100)
            return this
        }

        /**
         * set the [INetworkCallback] used to check the network availability
         */
        fun networkCallback(networkCallback: INetworkCallback): Builder {
            this.networkCallback = networkCallback
            return this
        }

        /**
         * set a executorService into cloudConfig task
         *
         * @param executorService  see [ExecutorService] to implement it
         */
        fun executorService(executorService: ExecutorService): Builder {
            // Applied to the shared Scheduler at once, not stored in the builder, so it affects
            // every controller.
            Scheduler.ioExecutor(executorService)
            return this
        }

        /**
         * set a IRetryPolicy into cloudConfig task
         *
         * @param mIRetryPolicy  see [IRetryPolicy] to implement it
         */
        fun setRetryPolicy(mIRetryPolicy: IRetryPolicy): Builder {
            this.mIRetryPolicy = mIRetryPolicy
            return this
        }

        /**
         * enable the config update when the network connectivity changes
         */
        fun setNetWorkChangeUpdate(): Builder {
            this.networkChangeUpdateSwitch = true
            return this
        }

        /**
         *
         * build the [MatchConditions] from [apkBuildInfo] and the device info
         *
         */
        private fun buildCustomParams(apkBuildInfo: ApkBuildInfo, context: Context): MatchConditions {
            val param = DeviceInfo(context)
            // An explicit process name wins; otherwise the detected one, or an empty string if
            // detection returns null.
            val tempProcessName = if (mProcessName.isNotEmpty()) mProcessName else ProcessProperties.getProcessName(context)
                    ?: ""
            // region!! throws when no region is set; the region is trimmed and upper-cased, and
            // adg % 10000 keeps the last four decimal digits, for example 123456 becomes 3456.
            return MatchConditions(tempProcessName, apkBuildInfo.region!!.trim().uppercase(), param.packageName, param.versionCode, apkBuildInfo.buildNo, apkBuildInfo.channelId, romVersion = param.romVersion, adg = apkBuildInfo.adg % 10000, customParam = apkBuildInfo.customParams.toMutableMap())
        }

        fun build(context: Context): CloudConfigCtrl {

            // Throws IllegalArgumentException for an empty or blank product id.
            require(productId.isNotBlank()) { "ensure you have set correct product id before use configs!" }

            // Without an explicit host, debug envs use the test update URL and other envs use the
            // area code's host.
            if (areaHost == null) {
                areaHost = if (apiEnv.isDebug()) {
                    FixedAreaCodeHost(apiEnv.testUpdateUrl())
                } else {
                    areaCode.areaHost()
                }
            }

            assetConfigs?.let {
                // Each asset is read only when sourceBytes is called, through the application
                // context.
                this.localConfigs.addAll(it.map { fileName -> object : IHardcodeSources {
                    override fun sourceBytes(): ByteArray {
                        val stream = context.applicationContext.assets.open(fileName)
                        val bytes = stream.readBytes()
                        stream.close()
                        return bytes
                    }
                } })
            }


            // The logger is attached to LogUtils even if a cached instance is returned below.
            val consoleLogger = Logger(logLevel, "NearX.CloudConfig($productId)").apply { logHooker?.let { this.setLogHook(it) } }
            LogUtils.attach(consoleLogger)


            val buildKey = apkBuildInfo.buildKey(productId)
            // A key whose referent was collected yields null and falls through to building a new
            // instance.
            val cachedCtrl: CloudConfigCtrl? = ccMap[buildKey]?.get()
            if (cachedCtrl != null) {
                // A cached instance keeps its components; mergeInstance only warns about
                // differences and applies a few settings.
                mergeInstance(cachedCtrl)
                return cachedCtrl
            }

            // Falls back to the given context when no storage context is available.
            val configContext = getStorageContext(context) ?: context
            val cloudConfigCtrl = CloudConfigCtrl(
                    configContext, apiEnv, consoleLogger, statisticRatio,

                    dataProviderFactory, entityConverterFactory,
                    entityAdaptFactories,
                    localConfigs,
                    defaultModule?.toMutableList() ?: CopyOnWriteArrayList(),
                    productId, configDir, buildCustomParams(apkBuildInfo, context),
                    fireUntilFetched, networkChangeUpdateSwitch, mProcessName)
            // Stored before components are registered and init runs, so a concurrent build with
            // the same key gets this instance.
            ccMap[buildKey] = WeakReference(cloudConfigCtrl)
            cloudConfigCtrl.regComponent(StatisticHandler::class.java, statisticHandler ?: DefaultStatisticHandler(context.applicationContext, consoleLogger))
            exceptionHandler?.let {
                cloudConfigCtrl.regComponent(ExceptionHandler::class.java, it)
            }
            cloudConfigCtrl.regComponent(ICloudHttpClient::class.java, httpClient)
            // areaHost is non-null here because it was defaulted above.
            cloudConfigCtrl.regComponent(AreaHost::class.java, areaHost!!)
            (mIRetryPolicy ?: DefaultRetryPolicy()).apply {
                cloudConfigCtrl.regComponent(IRetryPolicy::class.java, this)
            }
            cloudConfigCtrl.regComponent(INetworkCallback::class.java, networkCallback)

            // The parser is registered before init, since cloudInit reads config info for the
            // default classes.
            if (!defaultModule.isNullOrEmpty()) cloudConfigCtrl.registerConfigParser(configParser,
                    *defaultModule!!)

            // Called last because cloudInit reads AreaHost, IRetryPolicy and INetworkCallback from
            // the registered components.
            cloudConfigCtrl.init()

            return cloudConfigCtrl
        }

        private fun mergeInstance(cloudConfigCtrl: CloudConfigCtrl) {

            // A differing env is only warned about; the cached instance keeps its own.
            if (apiEnv.ordinal != cloudConfigCtrl.apiEnv.ordinal)
                cloudConfigCtrl.error("you have set different apiEnv with same cloudInstance[$productId], current env is ${cloudConfigCtrl.apiEnv}")

            if (httpClient != cloudConfigCtrl.getComponent(ICloudHttpClient::class.java)) {
                cloudConfigCtrl.error("you have reset httpClient with cloudInstance[$productId]")
            }

            exceptionHandler?.let {
                if (it != cloudConfigCtrl.getComponent(ExceptionHandler::class.java))
                    cloudConfigCtrl.error("you have reset ExceptionHandler with cloudInstance[$productId]")
            }

            statisticHandler?.let {
                if (it != cloudConfigCtrl.getComponent(StatisticHandler::class.java))
                    cloudConfigCtrl.error("you have reset StatisticHandler with cloudInstance[$productId]")
            }

            mIRetryPolicy?.let {
                if (it != cloudConfigCtrl.getComponent(IRetryPolicy::class.java))
                    cloudConfigCtrl.error("you have reset IRetryPolicy with cloudInstance[$productId]")
            }

            // networkCallback has a non-null type, so this comparison always runs.
            networkCallback?.let {
                if (it != cloudConfigCtrl.getComponent(INetworkCallback::class.java))
                    cloudConfigCtrl.error("you have reset INetworkCallback with cloudInstance[$productId]")
            }


            if (dataProviderFactory != cloudConfigCtrl.providerFactory) cloudConfigCtrl.error("you have set different dataProviderFactory with same cloudInstance[$productId].." +
                    "")
            if (entityConverterFactory != cloudConfigCtrl.entityConverterFactory) cloudConfigCtrl.error("you have set different entityConverterFactory with same cloudInstance[$productId].." +
                    "")
            // List equality compares elements in order, so the same factories in another order are
            // reported as different.
            if (entityAdaptFactories != cloudConfigCtrl.adapterFactories) cloudConfigCtrl.error("you have set different entityAdaptFactories with same cloudInstance[$productId].." +
                    "")

            // The log hook is the one setting this builder applies directly to the cached
            // instance.
            if (logHooker != null) cloudConfigCtrl.logger.setLogHook(logHooker!!)

            if (configParser != ConfigParser.DEFAULT && !defaultModule.isNullOrEmpty())
                cloudConfigCtrl.registerConfigParser(configParser, *defaultModule!!)

            // Registers this builder's default configs and triggers an interval-limited update
            // check.
            cloudConfigCtrl.appendDefaultConfigs(defaultModule)

            cloudConfigCtrl.logger.i("CloudConfig", "use cached cloudConfig Instance...")

        }

    }

}
