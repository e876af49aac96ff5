/*
 * Builds or reuses the cloud configuration controller for the configured product, then connects it
 * to the networking services held by heyCenter. run first fills a CloudConfigCtrl.Builder from
 * HeyConfig. It then looks for a live controller in a weak-reference cache keyed by the full
 * configuration identity, and either reuses it, warning on mismatched settings, or constructs a
 * new one, registers its components and initializes it. The resulting controller then goes to
 * gateway header listeners, IPv6 switching, trace sampling, network detection, retry state and
 * GSLB state. The trace, retry and GSLB settings are shared per product id and subscribed at most
 * once through an initialized flag. A blank product id leaves the controller null, which skips
 * every later block except the optional device collector.
 */
package com.heytap.okhttp.extension

import android.content.Context
import android.os.Build
import android.os.Looper
import appglobal.AppUtils
import app.cloudconfig.client.ConfigIdentity
import cloudenv.CloudInitRunnable
import cloud.torranor.EnvConfig
import cloud.torranor.RegionConfigProvider
import collect.DeviceCollector
import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.http.detector.NetworkDetectorManager
import configinfo.ConfigInfoDetail
import configinfo.ConfigInfoHolder
import configinfo.ConfigInfoKey
import configinfo.RemoteConfig
import core.ConfigInitializerKey
import cloudconfig.api.ConfigStarter
import core.ConfigStatDefault
import core.EntityAdapter
import cloudconfig.api.ErrorListener
import detect.NetworkDetectorFactory
import envconfig.EnvConfigSource
import gslbstate.GslbEntityCallback
import gslb.GslbState
import gslbstate.GslbStateStore
import app.data.NameSource
import app.services2.ServiceLocator
import iinterface.IDetectListener
import iinterface.IRequestHandler
import ipswitch.IpSwitcher
import obsalor.IpSwitcherModule
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import log.Logger2
import com.heytap.nearx.net.ICloudHttpClient as CloudHttpClient
import com.heytap.okhttp.extension.CloudHttpClient as CallFactoryDelegate
import net.InterceptorHook
import observable.ExecutorInstances
import observable.Subscriber
import cloudconfig.retry.DefaultRetryPolicy
import cloudconfig.retry.RetryPolicy
import process.ProcessUtils
import product.ProductHolder
import retrystate.RetryEntityCallback
import app.retry.RetryEntitySource
import app.retry.RetryState
import retrystate.RetryStateStore
import stat.StatCollector
import app.codec.CommonUtils
import app.log4.LogFacade
import tracestore.TraceSettingStore
import trace.SampleRatioProvider
import tracing.TraceSessionCallback

/**
 * Runnable that does the whole setup in one run call: config supplies every setting, heyCenter
 * receives the registered services and header hooks, and logger is handed to the trace setting
 * store.
 */
class CloudConfigInitTask(
    val config: HeyConfig,
    val heyCenter: ServiceLocator,
    ipv6Helper: IpSwitcherModule,
    val logger: Logger2
) : Runnable {
    /**
     * Same module object, exposed through its IpSwitcher type.
     */
    val ipv6Helper: IpSwitcher = ipv6Helper

    /**
     * The blocks run in a fixed order because every later block reads cloudConfigCtrl, which only
     * the first block sets.
     */
    override fun run() {
        val briraRia = config.briraRia
        val appTraceConfig = config.appTraceConfig
        val statConfig = config.statConfig
        val apiEnv: ApiEnv = config.apiEnv
        val cloudProductId = config.cloudProductId
        val cloudRegion = config.cloudRegion
        val logLevel = config.logLevel
        val channelId = config.channelId
        val builderNum = config.builderNum
        val heyContext: Context = heyCenter.context
        val cloudConfigCtrl: CloudConfigCtrl?

        if (!(cloudProductId.isBlank())) {
            val requestHandler = ServiceLocator.getService(IRequestHandler::class.java) as IRequestHandler
            // Adapter built around the located request handler; it is registered below as the
            // controller's CloudHttpClient component.
            val httpClient = CallFactoryDelegate(requestHandler)
            val a: CloudConfigCtrl.Builder = CloudConfigCtrl.Builder()
            ProductHolder.productId = cloudProductId
            a.configId = cloudProductId
            a.regionProvider = RegionConfigProvider()
            // TEST and DEV both map to the test config environment; every other ApiEnv value uses
            // RELEASE.
            a.env = when (apiEnv) {
                ApiEnv.TEST, ApiEnv.DEV -> EnvConfig.TEST
                else -> EnvConfig.RELEASE
            }
            a.logLevel = logLevel
            // A debug environment overrides the configured level with verbose logging.
            if (a.env.isDebug()) {
                a.logLevel = LogLevel.LEVEL_VERBOSE
            }
            a.configInfo = RemoteConfig(channelId, builderNum, cloudRegion)
            a.statHandler = ConfigIdentityHolder(statConfig)
            // Clamps the retry count into 1..100, e.g. 0 becomes 1, 250 becomes 100 and 7 stays 7.
            a.maxRetry = Math.min(Math.max(1, statConfig.maxRetry), 100)
            a.exceptionHandler = FailureCallbackListener(heyCenter)
            a.httpClient = httpClient
            a.networkCallback = NoOpInterceptorHook()
            // Because this adapter is not EntityAdapter.Factory.DEFAULT, a cached controller
            // re-registers the services below.
            val i1: BriraRia = BriraRia(briraRia, appTraceConfig)
            // These four service classes are registered on a new controller or parsed into config
            // codes for a reused one; the later blocks create SampleRatioProvider,
            // RetryEntitySource and NameSource from it.
            a.services = arrayOf<Class<*>>(
                EnvConfigSource::class.java,
                SampleRatioProvider::class.java,
                RetryEntitySource::class.java,
                NameSource::class.java
            )
            a.adapter = i1
            if (a.configId.isBlank()) {
                throw IllegalArgumentException("ensure you have set correct product id before use configs!")
            }
            if (a.regionProvider == null) {
                var configIdentity: ConfigIdentity
                if (a.env.isDebug()) {
                    configIdentity = ConfigIdentity(a.env.testHost())
                } else {
                    configIdentity = ConfigIdentity((a.areaCode.host() + AppUtils.hostSuffix()))
                }
                a.regionProvider = configIdentity
            }
            // Installed globally in LogFacade, so later LogFacade error calls in this method, such
            // as the system property failures, go to this logger.
            val configLogger = Logger2(a.logLevel, "NearX.CloudConfig(" + a.configId + ')')
            LogFacade.logger = configLogger
            val configInfo = a.configInfo
            // Identity of a controller: two runs with the same product id, channel, build number,
            // region, version and custom params map to the same cache entry.
            val configInfoKey = ConfigInfoKey(
                a.configId,
                configInfo.channelId,
                configInfo.buildNumber,
                configInfo.region,
                configInfo.version.toString(),
                configInfo.customParams
            )
            val instanceCache = CloudConfigCtrl.instanceCache
            val entityAdaptFactories = a.entityAdaptFactories
            val entityConverterFactory = a.entityConverterFactory
            val dataProviderFactory = a.dataProviderFactory
            val ctrl: CloudConfigCtrl
            // reuse a live instance already created for the same configuration
            val cachedCtrl = instanceCache[configInfoKey]?.get()
            if (cachedCtrl != null) {
                ctrl = cachedCtrl
                val currentEnv = ctrl.apiEnv
                // A cached controller keeps its own environment; a different requested env only
                // produces a warning.
                if (a.env.ordinal != currentEnv.ordinal) {
                    ctrl.printWarning(
                        "you have set different apiEnv with same cloudInstance[" + a.configId +
                            "], current env is " + currentEnv
                    )
                }
                // Each component check compares the builder's object with the one registered on
                // the cached controller; a mismatch is logged, but the cached component stays in
                // place.
                if (a.httpClient != ctrl.getComponent(CloudHttpClient::class.java)) {
                    ctrl.printWarning("you have reset httpClient with cloudInstance[" + a.configId + "]")
                }
                val exceptionHandler = a.exceptionHandler
                if (exceptionHandler != null && exceptionHandler != ctrl.getComponent(ErrorListener::class.java)) {
                    ctrl.printWarning("you have reset ExceptionHandler with cloudInstance[" + a.configId + "]")
                }
                val statHandler = a.statHandler
                if (statHandler != null && statHandler != ctrl.getComponent(ConfigStarter::class.java)) {
                    ctrl.printWarning("you have reset StatisticHandler with cloudInstance[" + a.configId + "]")
                }
                val networkCallback = a.networkCallback
                if (networkCallback != null && networkCallback != ctrl.getComponent(InterceptorHook::class.java)) {
                    ctrl.printWarning("you have reset INetworkCallback with cloudInstance[" + a.configId + "]")
                }
                val currentConverterFactory = ctrl.entityConverterFactory
                if (dataProviderFactory != currentConverterFactory) {
                    ctrl.printWarning(
                        "you have set different dataProviderFactory with same cloudInstance[" + a.configId + "].."
                    )
                }
                if (entityConverterFactory != currentConverterFactory) {
                    ctrl.printWarning(
                        "you have set different entityConverterFactory with same cloudInstance[" + a.configId + "].."
                    )
                }
                if (entityAdaptFactories != ctrl.entityAdaptFactories) {
                    ctrl.printWarning(
                        "you have set different entityAdaptFactories with same cloudInstance[" + a.configId + "].."
                    )
                }
                // Configs are re-registered with the builder's adapter only when it is not the
                // default factory.
                if (a.adapter != EntityAdapter.Factory.DEFAULT) {
                    val services = a.services
                    if (services != null && services.isNotEmpty()) {
                        ctrl.registerConfigs(a.adapter, *services)
                    }
                }
                // Each service class is parsed to its config code, the second element of the parse
                // result, and the codes are added to the config trace before an update check is
                // started.
                val services = a.services
                if (services != null && services.size != 0) {
                    val list = ArrayList<String>(services.size)
                    for (clazz in services) {
                        list.add(ctrl.configParser.parse(clazz).second)
                    }
                    ctrl.dataSourceManager.configTrace.addConfigCodes(list)
                    ctrl.checkUpdate(false)
                }
                ctrl.logger.info("CloudConfig", "use cached cloudConfig Instance...")
            } else {
                // Reads the ro.crypto.type property by reflection through the class from
                // CommonUtils; a missing class or any failure in the call leaves the value null.
                val systemProperties = CommonUtils.systemProperties
                var sProContent: String?
                if (systemProperties != null) {
                    try {
                        sProContent = systemProperties.getMethod(
                            "get",
                            String::class.java
                        ).invoke(null, "ro.crypto.type") as String
                    } catch (e: Throwable) {
                        LogFacade.logger?.error(
                            "SysteProperty",
                            e.message ?: "getError",
                            e,
                            arrayOf<Any>()
                        )
                        sProContent = null
                    }
                } else {
                    sProContent = null
                }

                // file-based encryption keeps the config readable before the user unlocks
                val appctxtmp: Context? =
                    if ("file" == sProContent) heyContext.createDeviceProtectedStorageContext() else heyContext.applicationContext
                // Falls back to the original context if the chosen one is null.
                val appctx: Context = appctxtmp ?: heyContext

                val env = a.env
                val maxRetry = a.maxRetry
                val defaultConfigs = a.defaultConfigs
                val services = a.services
                // Services are copied into a mutable list; without services the list starts as an
                // empty CopyOnWriteArrayList.
                val configList = services?.toMutableList() ?: CopyOnWriteArrayList<Class<*>>()
                val productId = a.configId
                val remoteConfig = a.configInfo
                val infoHolder = ConfigInfoHolder(heyContext)
                var processName = a.processName
                // An empty process name from the builder is replaced by the detected one, or by an
                // empty string when detection returns null.
                if (processName.length <= 0) {
                    processName = ProcessUtils.getProcessName(heyContext) ?: ""
                }

                // Package name is read back through PackageManager; if that throws, the error is
                // logged and "0" is used.
                val packageName = try {
                    heyContext.packageManager.getPackageInfo(heyContext.packageName, 0).packageName
                } catch (t: Throwable) {
                    LogFacade.logger?.error(
                        ConfigInfoHolder.TAG,
                        t.message ?: "getPackageNameError",
                        t,
                        arrayOf<Any>()
                    )
                    "0"
                }
                val versionCode = infoHolder.versionCode
                val versionName = infoHolder.versionName
                // Normalised region, e.g. " cn " becomes "CN".
                val region = remoteConfig.region.trim().toUpperCase()
                // Only the last four decimal digits are kept, e.g. version 123456 becomes 3456.
                val version = remoteConfig.version % 10000
                val customParams = remoteConfig.customParams.toMutableMap()
                val brand = Build.BRAND
                val sdkInt = Build.VERSION.SDK_INT
                val model = Build.MODEL
                // Preview flag comes from the debug.heytap.cloudconfig.preview boolean property,
                // read the same way as ro.crypto.type above, and is false when the class is
                // missing or the call fails.
                val previewProperties = CommonUtils.systemProperties
                var preview: Boolean
                if (previewProperties != null) {
                    try {
                        preview = previewProperties.getMethod(
                            "getBoolean",
                            String::class.java,
                            Boolean::class.javaPrimitiveType
                        ).invoke(null, "debug.heytap.cloudconfig.preview", false) as Boolean
                    } catch (e: Throwable) {
                        LogFacade.logger?.error(
                            "SysteProperty",
                            e.message ?: "getBooleanError",
                            e,
                            arrayOf<Any>()
                        )
                        preview = false
                    }
                } else {
                    preview = false
                }
                // Device, app and config attributes handed to the new controller as its match
                // conditions.
                val matchConditions = ConfigInfoDetail(
                    processName,
                    region,
                    packageName,
                    versionCode,
                    remoteConfig.buildNumber,
                    remoteConfig.channelId,
                    brand,
                    sdkInt,
                    versionName,
                    model,
                    version,
                    preview,
                    customParams
                )
                ctrl = CloudConfigCtrl(
                    appctx,
                    env,
                    configLogger,
                    maxRetry,
                    dataProviderFactory,
                    entityConverterFactory,
                    entityAdaptFactories,
                    defaultConfigs,
                    configList,
                    productId,
                    a.configDir,
                    matchConditions,
                    processName
                )
                // Without a stat handler, a ConfigStatDefault built on the config logger is
                // registered instead.
                var eventReporterListener: ConfigStarter? = a.statHandler
                if (eventReporterListener == null) {
                    heyContext.applicationContext
                    eventReporterListener = ConfigStatDefault(configLogger)
                }
                ctrl.registerComponent(ConfigStarter::class.java, eventReporterListener)
                val apiProxyHandler = a.exceptionHandler
                if (apiProxyHandler != null) {
                    ctrl.registerComponent(ErrorListener::class.java, apiProxyHandler)
                }
                ctrl.registerComponent(CloudHttpClient::class.java, a.httpClient)
                // regionProvider was set on the builder above, so the non-null assertion holds.
                ctrl.registerComponent(ConfigInitializerKey::class.java, a.regionProvider!!)
                ctrl.registerComponent(RetryPolicy::class.java, DefaultRetryPolicy())
                ctrl.registerComponent(InterceptorHook::class.java, a.networkCallback)
                val registeredServices = a.services
                if (registeredServices != null && registeredServices.size != 0) {
                    ctrl.registerConfigs(a.adapter, *registeredServices)
                }
                // On the main thread, initialization is posted to the shared IO executor; on any
                // other thread init runs synchronously before the instance is cached.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ExecutorInstances.ioExecutor.execute(CloudInitRunnable(ctrl))
                } else {
                    LogFacade.log("CloudConfigCtrl", "running IO Thread")
                    ctrl.init()
                }
                // Because the cache holds a WeakReference, a later run can reuse this controller
                // only while something else keeps it alive.
                CloudConfigCtrl.instanceCache[configInfoKey] = WeakReference(ctrl)
            }
            cloudConfigCtrl = ctrl
        } else {
            cloudConfigCtrl = null
        }
        // Response headers reach GatewayVersionListener, which can trigger updates;
        // GatewayHeaderProvider adds the version header to outgoing requests.
        if (cloudConfigCtrl != null) {
            val versionListener: GatewayVersionListener = GatewayVersionListener(cloudConfigCtrl, cloudProductId)
            heyCenter.responseHeaderListeners.add(versionListener)
            val gatewayHeaderProvider: GatewayHeaderProvider = GatewayHeaderProvider(cloudConfigCtrl)
            heyCenter.requestHeaderProviders.add(gatewayHeaderProvider)
        }
        // IPv6 switching learns of the controller only when that feature is enabled.
        if (config.briraRia.enable && cloudConfigCtrl != null) {
            ipv6Helper.onCloudConfigUpdate(cloudConfigCtrl, heyCenter, config.cloudProductId)
        }
        if (config.appTraceConfig.enable && cloudConfigCtrl != null) {
            // Trace settings are shared per product id; only the run that flips initialized to
            // true seeds them and subscribes to changes.
            val a = TraceSettingStore.get(config.cloudProductId, logger)
            val ctrl = cloudConfigCtrl!!
            // Double-checked flag: the unsynchronized read skips the lock in the common case, and
            // the check inside synchronized lets only one thread see firstInit as true.
            if (!a.initialized) {
                val firstInit = synchronized(a) {
                    if (a.initialized) {
                        false
                    } else {
                        a.initialized = true
                        true
                    }
                }
                if (firstInit) {
                    val sampleRatioProvider = ctrl.create(SampleRatioProvider::class.java)
                    val sampleRatioEntity = sampleRatioProvider.currentEntity()
                    // A missing entity or a ratio of 0 leaves the current trace settings
                    // unchanged; otherwise the ratio and the single upload URL replace them.
                    if (sampleRatioEntity != null && sampleRatioEntity.sampleRatio != 0) {
                        a.sampleRatio = sampleRatioEntity.sampleRatio
                        a.uploadAddresses = listOf(sampleRatioEntity.uploadUrl).toMutableList()
                        val traceLogger = a.logger
                        if (traceLogger != null) {
                            traceLogger.info(
                                "TraceSetting",
                                "set sample setting ratio " + a.sampleRatio + ", upload address is " + a.uploadAddresses
                            )
                        }
                    }
                    // Later entity changes go to TraceSessionCallback, which holds the same
                    // settings object.
                    val observable = sampleRatioProvider.entityObservable()
                    val traceSettingsListener = TraceSessionCallback(a)
                    observable.subscribe(Subscriber(traceSettingsListener, null))
                }
            }
        }

        // With a blank product id, the non-null assertion on cloudConfigCtrl throws and the catch
        // below skips detection; any other failure here is swallowed the same way.
        if (config.enableNetDetect) {
            try {
                // Each run creates its own single-thread executor for the detector.
                val instance: NetworkDetectorManager = NetworkDetectorFactory.create(
                    config.context,
                    config.cloudProductId,
                    cloudConfigCtrl!!,
                    Executors.newSingleThreadExecutor()
                )
                heyCenter.registerService(
                    NetworkDetectorManager::class.java,
                    instance
                )
                // The optional listener is registered only when the config provides one.
                val listener = config.detectListener
                if (listener != null) {
                    heyCenter.registerService(
                        IDetectListener::class.java,
                        listener
                    )
                }
            } catch (unused: Throwable) {
                // network detection is optional
            }
        }

        // Retry state is looked up per product id through weak references and recreated if missing
        // or collected, then registered as a service even when another run created it.
        if (!config.cloudProductId.isBlank()) {
            val productId = config.cloudProductId
            require(!productId.isBlank()) { "productId can not be blank!" }
            val retryStateHolder = RetryStateStore.instances
            val reference = retryStateHolder[productId]
            var retryState = reference?.get()
            if (retryState == null) {
                retryState = RetryState()
                retryStateHolder[productId] = WeakReference(retryState)
            }
            heyCenter.registerService(RetryState::class.java, retryState)
            val ctrl = cloudConfigCtrl!!
            // Same double-checked flag as in the trace block, so the retry entity stream is
            // subscribed once per state object.
            if (!retryState.initialized) {
                val firstInit = synchronized(retryState) {
                    if (retryState.initialized) {
                        false
                    } else {
                        retryState.initialized = true
                        true
                    }
                }
                if (firstInit) {
                    val observable = ctrl.create(RetryEntitySource::class.java).observeEntities()
                    val retryCallback = RetryEntityCallback(retryState)
                    observable.subscribe(Subscriber(retryCallback, null))
                }
            }
        }

        // GSLB state uses the same per-product weak cache and once-only subscription as the retry
        // state, but it is not registered as a service, and its callback also receives heyCenter.
        if (!(config.cloudProductId.isBlank())) {
            val productId = config.cloudProductId
            require(!productId.isBlank()) { "productId can not be blank!" }
            val gslbStateHolder = GslbStateStore.instances
            val reference = gslbStateHolder[productId]
            var gslbState = reference?.get()
            if (gslbState == null) {
                gslbState = GslbState()
                gslbStateHolder[productId] = WeakReference(gslbState)
            }
            val ctrl = cloudConfigCtrl!!
            val center = heyCenter
            if (!gslbState.initialized) {
                val firstInit = synchronized(gslbState) {
                    if (gslbState.initialized) {
                        false
                    } else {
                        gslbState.initialized = true
                        true
                    }
                }
                if (firstInit) {
                    val observable = ctrl.create(NameSource::class.java).observeEntities()
                    val gslbCallback = GslbEntityCallback(gslbState, center)
                    observable.subscribe(Subscriber(gslbCallback, null))
                }
            }
        }

        if (config.enableCollector) {
            val context = config.context
            val appId = 20214L
            // Double-checked creation of the process-wide collector, so concurrent runs build at
            // most one DeviceCollector.
            if (StatCollector.collector == null) {
                synchronized(StatCollector::class.java) {
                    if (StatCollector.collector == null) {
                        val collector = DeviceCollector()
                        // AppUtils.appContext is set only when it is still null, so an earlier
                        // value is kept.
                        if (AppUtils.appContext == null) {
                            AppUtils.appContext = context.applicationContext
                        }
                        collector.appId = appId
                        collector.addProvider(StatCollector.infoProvider)
                        StatCollector.collector = collector
                    }
                }
            }
        }
    }
}
