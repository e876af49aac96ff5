/*
 * Builds a ready HeyCenter from a ConfigNearX. It creates a leveled logger, registers URL parsing,
 * request handling, APK and device services, and opens per-product preferences and a DNS database.
 * It can also attach HTTP statistics. It then starts an HttpDnsCore that it registers as the
 * HttpDns component. Services and components must be in place before the core is built, because
 * the core reads the app version from the IApkInfo service. The returned center also gets a
 * default user agent and a request header chain.
 */
package com.heytap.httpdns.webkit.extension.internal

import android.content.Context

import com.heytap.common.Logger
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.iinterface.setDefaultUserAgent
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.default
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.okhttp.extension.util.HttpUrlParse
import java.util.Locale

internal object HeyHttpDnskitHelper {

    fun build(context: Context, config: ConfigNearX?): HeyCenter? {
        // A null config yields no center at all, so callers must be ready for a null return.
        config ?: return null
        val logLevel = config.logLevel.toLogLevel()
        val logger = Logger(logLevel)
        // The hook is attached only when the config supplies one; otherwise the logger has just
        // its level set.
        if (config.logHook != null) {
            logger.setLogHook(config.logHook.toLogHook())
        }
        val heyCenter = HeyCenter(context, logger).apply {
            // addService is called through the HeyCenter type rather than on the new instance,
            // while regComponent below goes to the instance itself.
            HeyCenter.addService(IUrlParse::class.java,HttpUrlParse())
            if (config.requestHandler != null) HeyCenter.addService(
                IRequestHandler::class.java,
                config.requestHandler.toIRequestHandler()
            )
            HeyCenter.addService(IApkInfo::class.java, ApkInfo(context, logger))
            regComponent(
                IDevice::class.java, DeviceInfo(
                    context,
                    logger,
                    config.heyTapId
                )
            )
        }

        // A null or blank productId gives empty strings for both values; for productId "abc",
        // processFlag is "_abc" and processId is "abc".
        val processFlag =
            if (config.productId.isNullOrBlank()) "" else "_${config.productId}"
        val processId =
            if (config.productId.isNullOrBlank()) "" else config.productId
        val properties = ProcessProperties(context, logger, processId)
        // The same preferences object is shared by the statistics helper and the DNS core below.
        val sp = context.getSharedPreferences(properties.prefName, Context.MODE_PRIVATE)
        val dataBase = HttpDnsDao.getDataBase(
            context = context,
            logger = logger,
            subProcessName = properties.processFlag,
            flag = processFlag
        )

        // Statistics are registered only when statConfig is present and enabled; a present but
        // disabled config adds nothing.
        config.statConfig?.let {
            if (it.enable) {
                val httpStatConfig = HttpStatConfig(
                    it.enable, null, it.sampleRatio
                )
                heyCenter.regComponent(
                    HttpStatHelper::class.java,
                    HttpStatHelper(
                        heyCenter, httpStatConfig, sp
                    )
                )
            }
        }

        // The variant gets the region uppercased, while HttpDnsConfig
        // below gets the region as given.
        val variant = EnvironmentVariant(
            apiEnv = config.apiEnv.toEnv(),
            region = config.region.uppercase(Locale.ROOT)
        )
        // appVersion comes from the IApkInfo service registered above, with default() applied
        // because getService may return null.
        HttpDnsCore(
            heyCenter,
            variant,
            HttpDnsConfig(
                dispatchConfigEnabled = true,
                region = config.region,
                appVersion = HeyCenter.getService(IApkInfo::class.java)?.appVersion()
                    .default(),
                syncRequest = true,
                isSyncUpdateDnsList = config.isSyncUpdateDnsList
            ),
            AllnetDnsConfig(false, ""),
            dataBase,
            sp,
            null,
            null
        ).run {
            // init runs before registration, so the HttpDns component is initialised by the time
            // it can be looked up.
            init()
            heyCenter.regComponent(
                HttpDns::class.java,
                this
            )
        }
        // The user agent is the fixed string from Version.
        heyCenter.setDefaultUserAgent(Version.userAgent())
        heyCenter.addRequestHeaderHandle(BuildRequestHeaderChain())
        return heyCenter

    }
}
