/*
 * Builds a HeyCenter service hub from a HeyConfig and wires tracing into the given OkHttp builder.
 * build registers URL parsing, request handling, app and device info, optional stats, IPv6
 * switching, tracing and HttpDNS on the calling thread. It then hands the work that needs cloud
 * config to the executor: IP switcher attachment, trace settings, network detection, retry and
 * GSLB logic, and exception collection. getCloudConfig creates a CloudConfigCtrl only for a
 * non-blank cloudProductId and installs header hooks that exchange the config version.
 * getCloudConfigBuilder reads the IRequestHandler service, so it must run after build has
 * registered one.
 */
package com.heytap.okhttp.extension

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IRspHeaderChain
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.iinterface.setDefaultUserAgent
import com.heytap.common.iinterface.setUnexpectedCallback
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.default
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.isDebug
import com.heytap.ipswitcher.IPSwitcher
import com.heytap.ipswitcher.config.HostService
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.http.detector.DetectListener
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.net.track.TrackUtil
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.TrackException
import com.heytap.okhttp.TraceSettingCache
import com.heytap.okhttp.extension.gslbconfig.GslbLogicCache
import com.heytap.okhttp.extension.gslbconfig.GslbUpdate
import com.heytap.okhttp.extension.request.OKHttpRequestHandler
import com.heytap.okhttp.extension.retry.RetryLogic
import com.heytap.okhttp.extension.retry.RetryLogicCache
import com.heytap.okhttp.extension.retry.RetryUpdate
import com.heytap.okhttp.extension.util.HttpDetector
import com.heytap.okhttp.extension.util.HttpUrlParse
import com.heytap.okhttp.trace.AppTraceInterceptor
import com.heytap.okhttp.trace.SettingUpdate
import com.heytap.trace.AppTraceImpl
import com.heytap.trace.IAppTrace
import java.util.concurrent.ExecutorService
import okhttp3.OkHttpClient

internal object HeyCenterHelper {

    private val HTTPDNS = "Httpdns"
    internal val GSLB = "GSLB"
    internal val RETRY_URL = "RetryUrl"

    /**
     * Returns null for a null config and throws before registering anything when the context is
     * missing. The HeyCenter is returned while the executor task may still be running, so
     * components registered there (RetryLogic, NetworkDetectorManager, DetectListener) can be
     * absent when the caller first uses it.
     */
    fun build(builder: OkHttpClient.Builder, heyConfig: HeyConfig?): HeyCenter? {
        if (heyConfig == null) {
            return null
        }
        if (heyConfig.context == null) {
            throw IllegalArgumentException("ensure you have set correct application Context !!")
        }
        // create logger
        val logger = Logger(heyConfig.logLevel).apply {
            // The log hook is attached only when the config supplies one.
            heyConfig.logHook?.let { logHooks ->
                setLogHook(logHooks)
            }
        }
        // create HeyCenter
        val serviceCenter = HeyCenter(heyConfig.context, logger)

        logger.d("HeyTap init", "config is $heyConfig")

        // regist url parser
        HeyCenter.addService(IUrlParse::class.java, HttpUrlParse())

        // regist request handler
        HeyCenter.addService(IRequestHandler::class.java, OKHttpRequestHandler())

        // regist appInfo
        HeyCenter.addService(IApkInfo::class.java, ApkInfo(heyConfig.context, logger))

        //regist Device info
        serviceCenter.regComponent(IDevice::class.java, DeviceInfo(heyConfig.context, logger, heyConfig.heyTapId.default()))

        // process info
        val processSuffix = if (heyConfig.appId.isEmpty()) heyConfig.appId else "_${heyConfig.appId}"

        // ProcessProperties supplies the SharedPreferences name and the process flag used for the
        // database below.
        val processProperties = ProcessProperties(heyConfig.context, logger, heyConfig.appId)

        //sp
        val sp = heyConfig.context.getSharedPreferences(processProperties.prefName, Context.MODE_PRIVATE)

        // processSuffix is the empty appId itself when appId is empty, otherwise appId prefixed by
        // an underscore, e.g. appId "abc" gives "_abc".
        val db = HttpDnsDao.getDataBase(heyConfig.context, serviceCenter.logger, processProperties.processFlag, processSuffix)

        //stat
        if (heyConfig.statConfig.enable) {
            // The stat helper is registered only when statistics are enabled, and it shares the
            // same preferences as HttpDNS.
            serviceCenter.regComponent(HttpStatHelper::class.java, HttpStatHelper(serviceCenter, heyConfig.statConfig, sp))
        }

        // The same executor runs both the DNS core task and the cloud config setup, so a
        // caller-supplied pool carries both.
        val executor: ExecutorService = heyConfig.threadPool ?: HeyCenter.getIOExcPool()

        // Created unconditionally, but it is used only when useIpv6Switcher is set, both here and
        // in the background task.
        val ipSwitcher = IPSwitcher.create()

        // regist ipSwitch
        if (heyConfig.briraRia.useIpv6Switcher) {
            ipSwitcher.addInterceptor(serviceCenter)
        }

        val heycenterDnsInterceptor: IAppTrace?
        val traceImpl = if (heyConfig.appTraceConfig.enableTrace) {
            // The trace settings come from a cache keyed by cloudProductId, and the background
            // task later sets cloudControl on that same entry.
            AppTraceImpl(TraceSettingCache[heyConfig.cloudProductId, logger])
        } else null
        heycenterDnsInterceptor = traceImpl

        // Any AppTraceInterceptor already on the builder is removed first, so calling build again
        // on the same builder leaves only one.
        if (heycenterDnsInterceptor != null) {
            // drop any trace interceptor added before, then add the current one
            val iterator = builder.interceptors().iterator()
            while (iterator.hasNext()) {
                if (iterator.next() is AppTraceInterceptor) {
                    iterator.remove()
                }
            }
            builder.addInterceptor(AppTraceInterceptor(logger, heycenterDnsInterceptor))
        }
        /* Init HttpDnsCore */
        if (heyConfig.httpDnsConfig.enableHttpDns || heyConfig.extDnsConf.enable) {
            val httpDnsEnv = EnvironmentVariant(heyConfig.apiEnv, heyConfig.httpDnsConfig.regionUpper)
            // Created when either HttpDNS or external DNS is enabled. It receives the trace
            // implementation, which is null when tracing is off.
            val httpDkCore = HttpDnsCore(serviceCenter, httpDnsEnv, heyConfig.httpDnsConfig,
                    heyConfig.extDnsConf, db, sp, heycenterDnsInterceptor, executor)
            // The core is registered right after its task is queued, so it can be looked up before
            // that task has run.
            executor.execute(DnsCoreTask(httpDkCore))
            serviceCenter.regComponent(HttpDns::class.java, httpDkCore)
        }

        // set up the cloud config dependent modules off the caller thread
        executor.execute {
            // Null when cloudProductId is blank; each later use either checks for null or is
            // guarded by the same blank check.
            val cloudConfigCtrl = getCloudConfig(serviceCenter, heyConfig)

            if (heyConfig.briraRia.useIpv6Switcher) {
                // With a blank cloudProductId there is no cloud config, so attaching is skipped.
                cloudConfigCtrl?.let { ipSwitcher.attach(it, serviceCenter, heyConfig.cloudProductId) }
            }

            if (heyConfig.appTraceConfig.enableTrace) {
                // With a blank cloudProductId there is no cloud config, so this is skipped too.
                cloudConfigCtrl?.let { TraceSettingCache[heyConfig.cloudProductId, logger].cloudControl = it }
            }

            /* Setup Detect module*/
            if (heyConfig.enableNetDetect) {
                // The detector needs a cloud config. With a blank cloudProductId the non-null
                // assertion throws, the Throwable is swallowed, and neither the detector nor the
                // listener is registered.
                try {
                    val detectorManager = HttpDetector.create(
                        heyConfig.context, heyConfig.cloudProductId, cloudConfigCtrl!!)
                    serviceCenter.regComponent(NetworkDetectorManager::class.java, detectorManager)

                    heyConfig.detectListener?.let {it ->
                        serviceCenter.regComponent(DetectListener::class.java, it)
                    }

                } catch (ignore: Throwable) {
                }
            }

            // This guard matches the condition getCloudConfig uses to build a controller, so
            // cloudConfigCtrl is non-null here.
            if (heyConfig.cloudProductId.isNotBlank()) {
                RetryLogicCache[heyConfig.cloudProductId].also {
                    serviceCenter.regComponent(RetryLogic::class.java, it)
                    it.setCloudConfigCtrl(cloudConfigCtrl!!)
                }

            }

            // The GSLB logic is looked up by product id and tied to both the cloud config and the
            // service center.
            if (heyConfig.cloudProductId.isNotBlank()) {
                val gslbLogic = GslbLogicCache[heyConfig.cloudProductId]
                gslbLogic.setCloudConfigCtrl(cloudConfigCtrl!!, serviceCenter)
            }

            /* Setup crash catch*/
            if (heyConfig.enableCollector) {
                // Exception collection is set up with the stat helper's app code, whether or not
                // statistics are enabled.
                TrackException.initExceptionProcess(heyConfig.context, HttpStatHelper.APP_CODE)
            }
        }

        // set default UserAgent
        if (heyConfig.defUserAgent.isNullOrEmpty()) {
            // A null or empty defUserAgent falls back to the fixed okhttp user agent string.
            serviceCenter.setDefaultUserAgent("okhttp/4.9.3.1")
        } else {
            serviceCenter.setDefaultUserAgent(heyConfig.defUserAgent)
        }

        heyConfig.unexpectedCallback?.let { serviceCenter.setUnexpectedCallback(it) }

        // V3 tracking is initialised only when TrackUtil reports that it is available.
        if (TrackUtil.hasV3()) {
            TrackUtil.initTrackV3()
        }

        return serviceCenter
    }

    /**
     * [CloudConfigCtrl] should be created off the main thread, so this is called from the executor
     */
    private fun getCloudConfig(serviceCenter: HeyCenter, heyConfig: HeyConfig) = with(heyConfig) {
        // with(heyConfig) lets apiEnv, logLevel, statConfig, briraRia and appTraceConfig resolve
        // to the config's properties.
        val cloudConfig = serviceCenter.context.let {
            if (heyConfig.cloudProductId.isNotBlank()) {
                getCloudConfigBuilder(
                    heyConfig.cloudProductId,
                    heyConfig.cloudRegion,
                    apiEnv,
                    heyConfig.channelId,
                    heyConfig.builderNum,
                    logLevel,
                    serviceCenter,
                    statConfig
                ).apply {
                    // Every branch registers RetryUpdate and GslbUpdate. HostService is added only
                    // with the IPv6 switcher and SettingUpdate only with tracing, each branch
                    // using its matching parser. For example, switcher on and trace off uses
                    // parser 2 with HostService, RetryUpdate and GslbUpdate.
                    if (briraRia.useIpv6Switcher && appTraceConfig.enableTrace) {
                        defaultConfigs(
                            controlConfigParser1(briraRia, appTraceConfig),
                            HostService::class.java,
                            SettingUpdate::class.java,
                            RetryUpdate::class.java,
                            GslbUpdate::class.java
                        )
                    } else if (briraRia.useIpv6Switcher) {
                        defaultConfigs(
                            controlConfigParser2(briraRia),
                            HostService::class.java,
                            RetryUpdate::class.java,
                            GslbUpdate::class.java
                        )
                    } else if (appTraceConfig.enableTrace) {
                        defaultConfigs(
                            controlConfigParser3(appTraceConfig),
                            SettingUpdate::class.java,
                            RetryUpdate::class.java,
                            GslbUpdate::class.java
                        )
                    } else {
                        defaultConfigs(controlConfigParser4(), RetryUpdate::class.java, GslbUpdate::class.java)
                    }
                }.build(it)
            } else {
                null
            }
        }

        // The header hooks are installed only when a controller was built.
        if (cloudConfig != null) {
            serviceCenter.addResponseHeaderInterceptors(object : IRspHeaderChain {
                override fun handleRspHeader(url: String, headerGet: (String) -> String?) {
                    // Expects a value such as "prod:12", which yields ("prod", 12); a non-numeric
                    // version goes through default(). A value without a colon splits into one part
                    // and is ignored.
                    headerGet("TAP-APP-CONF-VER")?.split(":")?.takeIf { it.size >= 2 }
                        ?.let { parts ->
                            parts.first().toString() to parts[1].toIntOrNull().default()
                        }?.let { pairs ->
                            if (pairs.first == heyConfig.cloudProductId) {
                                // The update is reported only when the header names this config's
                                // product, so versions for other products are skipped.
                                cloudConfig.notifyProductUpdated(pairs.second)
                            }
                        }
                }
            })

            serviceCenter.addRequestHeaderHandle(object : IReqHeaderChain {
                override fun addRequestHeader(url: String): Map<String, String> {
                    // Each request gets the current product id and version joined by a colon, e.g.
                    // product "prod" at version 3 sends "prod:3", plus the fixed GSLB-OKHTTP
                    // header.
                    cloudConfig.productVersion().apply {
                        return mapOf("TAP-APP-CONF-VER" to "${first}:${second.toInt()}".default(),
                            // GSLB header
                            "GSLB-OKHTTP" to "okhttp/4.9.3.1")
                    }
                }
            })
        }

        // Returns the controller, or null when cloudProductId is blank.
        cloudConfig
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    private fun getCloudConfigBuilder(
        cloudProductId: String,
        cloudRegion: String,
        apiEnv: ApiEnv,
        channelId: String,
        builderNum: String,
        logLevel: LogLevel,
        serviceCenter: HeyCenter,
        statConfig: HttpStatConfig
    ): CloudConfigCtrl.Builder {
        // http client for cloud config, backed by the registered request handler
        val requestHandler = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        // Cloud config requests go through the registered request handler. The cast needs
        // OKHttpRequestHandler, or another handler, to be registered before this runs, which build
        // does first.
        val cloudHttpClient = CloudHttpClient(requestHandler)

        // A debug apiEnv selects the TEST cloud environment and any other selects RELEASE.
        // Statistics are sampled with statConfig.sampleRatio.
        return CloudConfigCtrl.Builder()
            .productId(cloudProductId)
            .areaHost(DynamicAreaHost())
            .apiEnv(if (apiEnv.isDebug()) Env.TEST else Env.RELEASE)
            .logLevel(logLevel)
            .setBuildInfo(ApkBuildInfo(channelId, builderNum, cloudRegion))
            .statisticHandler(
                CloudStatisticHandler(statConfig),
                statConfig.sampleRatio
            )
            .exceptionHandler(CloudExceptionHandler(serviceCenter))
            .setHttpClient(cloudHttpClient)
    }

}
