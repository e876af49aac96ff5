/*
 * Chooses the host that config updates are fetched from, per country. onAttach must run first: it
 * keeps the controller and, if a bundled hardcode resource exists, registers its bytes as a
 * hardcode source. getConfigUpdateUrl resolves the country and, only while networking is enabled
 * and connected, asks getCDNHost for a host, caching country and host in volatile fields.
 * getCDNHost derives a country-specific domain, checks that DNS resolves it, and otherwise falls
 * back to a default CN or SEA host.
 */
package com.heytap.nearx.cloudconfig

import android.net.Uri
import com.heytap.common.Logger
import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.DynamicAreaHost.Companion.TAG
import com.heytap.nearx.cloudconfig.api.AreaCode
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.IHardcodeSources
import com.heytap.nearx.cloudconfig.env.AreaEnv
import com.heytap.nearx.cloudconfig.impl.CountryCodeHandler
import com.heytap.nearx.cloudconfig.stat.Const
import com.heytap.nearx.cloudconfig.util.LogUtils
import com.heytap.nearx.cloudconfig.util.isConnectNet
import java.io.InputStream
import java.net.InetAddress

class CloudConfigInnerHost : AreaHost {

    companion object {
        private const val HARDCODE_ = "hardcode_"

        private val DEFAULT_ENTITY_CN: AreaHostEntity = AreaHostEntity(
                countryCode = GN,
                host = AreaCode.CN.host()
        )

        private val DEFAULT_ENTITY_SEA: AreaHostEntity = AreaHostEntity(
                countryCode = "SEA",
                host = AreaCode.SEA.host()
        )

        /**
         * Host part of the config URL, or empty when the parsed URL has none; getCDNHost returns
         * "" for non-CN countries when this is empty.
         */
        private val CONFIG_HOST = Uri.parse(AreaEnv.configUrl("")).host ?: ""


        /**
         * Falls back to the default CN entity's host when the CN URL yields no host part.
         */
        private val CONFIG_GN_HOST = Uri.parse(AreaEnv.cnUrl()).host
                ?: DEFAULT_ENTITY_CN.host
    }


    val configId = CONFIG_HOST

    private var cloudConfigCtrl: CloudConfigCtrl? = null

    /**
     * Set to true when the last DNS check failed, which makes getConfigUpdateUrl recompute the
     * host on every call instead of reusing the cache.
     */
    @Volatile
    private var isHostAvailableFlag: Boolean = false

    @Volatile
    private var currentCountryCode: String = ""

    @Volatile
    private var currentHost: String = ""

    override fun onAttach(cloudConfig: CloudConfigCtrl) {
        val logger = cloudConfig.logger
        this.cloudConfigCtrl = cloudConfig
        val regionCode = cloudConfig.regionCode()
        // The stream is read fully once and then closed, so the registered source hands back the
        // same bytes on every call; a null resource registers nothing.
        getHardcodeResource(cloudConfig.debuggable(), logger)?.let {
            val bytes = it.readBytes()
            cloudConfig.appendHardcodeSource(object : IHardcodeSources {
                override fun sourceBytes(): ByteArray {
                    logger.d(TAG, ">>>>> 复制内置域名服务[$configId] <<<<<<")
                    return bytes
                }
            })
            it.close()
        }

        logger.d(TAG, ">>>>> 初始化域名服务，默认国家码为： $regionCode<")
    }


    private fun String.httpsUri() = if (!this.startsWith("http")) "https://$this" else this


    override fun getConfigUpdateUrl(): String {
        cloudConfigCtrl?.let {
            // A null or empty region code falls back to CountryCodeHandler.
            val country: String = it.regionCode().run {
                if (this.isNullOrEmpty()) {
                    CountryCodeHandler.getCountryCode(it.context, it.logger)
                } else {
                    this
                }
            }
            val connectNet = isConnectNet(it.context)
            if (it.isNetworkAvailable() && connectNet) {
                // Recomputes when the country changed, the cached host fails URL_REGEX (the
                // initial empty string, for example), or the last check failed; offline, the
                // previous cached value, possibly empty, is returned.
                if ((country != currentCountryCode) || !Const.URL_REGEX.matches(currentHost)
                        || isHostAvailableFlag) {
                    currentCountryCode = country
                    currentHost = getCDNHost(country, it)
                }
            }
            cloudConfigCtrl?.logger?.i(TAG, " 获取当前CDN域名为$currentHost  当前国家为$country    联网开关为${it.isNetworkAvailable()}  网络状况为 $connectNet")
        }
        return currentHost
    }

    private fun getCDNHost(countryCode: String, cloudConfigCtrl: CloudConfigCtrl): String {
        // "CN" is matched exactly, while OC matches in any case; both use the CN host and every
        // other country uses configId.
        var configHost = when {
            countryCode == DEFAULT_ENTITY_CN.countryCode -> CONFIG_GN_HOST
            countryCode.uppercase() == OC -> CONFIG_GN_HOST
            else -> configId
        }
        // An empty host or country returns "" without any DNS lookup.
        if (configHost.isEmpty() || countryCode.isEmpty()) {
            return ""
        }
        var host: String = ""
        try {
            // The first label is suffixed with the country unless it contains "cn": label "conf"
            // in "conf.x.com" with country "IN" gives "conf-in.x.com". Debuggable builds use the
            // test URL instead.
            val configDomain = configHost.split('.')[0]
            configHost = if (cloudConfigCtrl.debuggable()) {
                TestEnv.cloudConfigUrl()
            } else {
                if (configDomain.contains(GN.lowercase())) {
                    configHost
                } else {
                    configHost.replace(configDomain, configDomain + "-" + countryCode.lowercase())
                }
            }

            // once the host has been resolved, a failure falls back to that host
            try {
                cloudConfigCtrl.logger.i(TAG, "根据国家，当前使用的域名是  $configHost   ")
                // The flag is the inverse of the lookup result, so true means the derived host did
                // not resolve.
                isHostAvailableFlag = !isHostAvailable(configHost)

                if (isHostAvailableFlag){
                    // Fallback hosts are returned without the https prefix that a resolved host
                    // gets.
                    host =  when{
                        countryCode == DEFAULT_ENTITY_CN.countryCode -> {
                                if (cloudConfigCtrl.debuggable()){
                                    TestEnv.cloudConfigUrl()
                                }else{
                                    DEFAULT_ENTITY_CN.host
                                }
                            }
                        countryCode.uppercase() == OC ->{
                                if (cloudConfigCtrl.debuggable()){
                                    TestEnv.cloudConfigUrl()
                                }else{
                                    DEFAULT_ENTITY_CN.host
                                }}
                        else -> DEFAULT_ENTITY_SEA.host
                    }
                }else{
                    host = configHost.httpsUri()
                }
            } catch (e: Exception) {
                host = configHost
                throw e
            }
        } catch (e: Exception) {
            // A failure before the inner try leaves host empty, so "" is returned.
            cloudConfigCtrl.logger.i(TAG, "获取CDN域名出现错误  ${e.message}")
        }
        cloudConfigCtrl.logger.i(TAG, "域名连通性判断完成，最终使用域名为  $host")
        return host
    }

    private fun isHostAvailable(host: String): Boolean {
        LogUtils.i(TAG, " 当前正在检查的host is  $host ")
        // Blocking DNS lookup; an unresolvable name throws, is caught, and counts as unavailable.
        val addressList = try {
            InetAddress.getAllByName(host)
        } catch (e: Exception) {
            arrayOf<InetAddress>()
        }
        return addressList.isNotEmpty()
    }


    /**
     * The resource name is "hardcode_" plus configId; test builds load it from TestEnv and log and
     * return null on failure, release builds use the class loader, which returns null when absent.
     */
    private fun getHardcodeResource(isTest: Boolean, logger: Logger): InputStream? {
        val fileName = HARDCODE_ + configId
        return if (isTest) {
            try {
                TestEnv.cloudConfigResource(fileName)
            } catch (e: Exception) {
                logger.v(TAG, "无可用hardcode 配置:" + fileName + ", " + e)
                null
            }
        } else {
            DynamicAreaHost::class.java.classLoader?.getResourceAsStream(fileName)
        }
    }
}
