package com.heytap.okhttp.extension

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import java.io.File
import java.util.concurrent.ExecutorService

/**
 * The settings of the okhttp extension, made by [Builder]: the environment, logging, HTTP DNS,
 * cloud config product and the SSL session cache that a client built with it uses.
 */
class HeyConfig private constructor(builder: Builder, val context: Context) {
    val apiEnv: ApiEnv = builder.apiEnv
    val logLevel: LogLevel = builder.logLevel
    val logHook: Logger.ILogHook? = builder.logHook
    val httpDnsConfig: HttpDnsConfig = builder.httpDnsConfig
    val appId: String = builder.appId
    val heyTapId: String? = builder.heyTapId
    val cloudProductId: String = builder.cloudProductId
    val cloudRegion: String = builder.cloudRegion
    val channelId: String = builder.channelId
    val builderNum: String = builder.builderNum
    val defUserAgent: String? = builder.defUserAgent
    val threadPool: ExecutorService? = builder.threadPool
    val enableNetDetect: Boolean = builder.enableNetDetect
    val enableCollector: Boolean = builder.enableCollector
    /** 1 opens the SSL session strategy; any other value keeps the recommended one. */
    val sslStrategy: Int = builder.sslStrategy
    /** Directory of the SSL client session cache; null keeps the cache in memory only. */
    val sslSessionCachePath: File? = builder.sslSessionCachePath

    override fun toString(): String =
        "HeyConfig(apiEnv=$apiEnv, logLevel=$logLevel, httpDnsConfig=$httpDnsConfig, appId=$appId, " +
            "cloudProductId=$cloudProductId, cloudRegion=$cloudRegion)"

    class Builder {
        internal var apiEnv: ApiEnv = ApiEnv.RELEASE
        internal var logLevel: LogLevel = LogLevel.LEVEL_WARNING
        internal var logHook: Logger.ILogHook? = null
        internal var httpDnsConfig: HttpDnsConfig = HttpDnsConfig()
        internal var appId: String = ""
        internal var heyTapId: String? = null
        internal var cloudProductId: String = ""
        internal var cloudRegion: String = ""
        internal var channelId: String = ""
        internal var builderNum: String = ""
        internal var defUserAgent: String? = null
        internal var threadPool: ExecutorService? = null
        internal var enableNetDetect: Boolean = false
        internal var enableCollector: Boolean = false
        internal var sslStrategy: Int = 0
        internal var sslSessionCachePath: File? = null

        fun setEnv(env: ApiEnv): Builder = apply { apiEnv = env }

        fun setLogLevel(level: LogLevel): Builder = apply { logLevel = level }

        /** HTTP DNS resolves for [region] on behalf of app version [version]. */
        fun setRegionAndVersion(region: String, version: String): Builder = apply {
            httpDnsConfig = httpDnsConfig.copy(region = region, appVersion = version)
        }

        fun build(context: Context): HeyConfig = HeyConfig(this, context.applicationContext ?: context)
    }
}
