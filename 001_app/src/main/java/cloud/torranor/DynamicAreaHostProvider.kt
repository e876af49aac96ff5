/*
 * Picks the CDN host for the current region and returns it as the binder tag. attachCtrl must run
 * first: it stores the controller and, when a hardcoded config resource exists, registers that
 * resource's bytes as an asset config. Each getTag call finds the region, checks connectivity, and
 * resolves the host again only when the region changed, the stored host fails
 * DNSProber.isValidHost, or the last lookup found no address. resolveHost builds a per-country
 * host, looks it up with InetAddress, and falls back to the CN or SEA host when nothing resolves.
 * The volatile fields carry this state between calls.
 */
package cloud.torranor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log

import app.cloudconfig.client.AreaHostParameter
import app.log4.LogFacade

import cloudconfig.api.AreaCode
import cloudconfig.api.ByteSource
import cloudconfig.api.CtrlBinder

import codec.HostCodec

import com.heytap.common.LogLevel
import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

import dns.DNSProber

import java.io.InputStream
import java.net.InetAddress

import logging.Logger2

/**
 * 根据地区码，动态获取CDN域名。
 */
internal class DynamicAreaHostProvider : CtrlBinder {
    /**
     * Host part of HostCodec.buildUrl(""). It is the base for countries other than CN and OC, and
     * it names the hardcoded resource.
     */
    private val defaultHost: String = DEFAULT_HOST
    /**
     * Despite its name, this holds the region code used for the last resolution. It starts empty,
     * so the first connected getTag with a non-empty region resolves.
     */
    @Volatile
    private var cachedHost: String? = ""
    /**
     * Last host from resolveHost, returned by getTag as is. It is empty until a resolution
     * succeeds, or when resolveHost bailed out early.
     */
    @Volatile
    private var currentHost: String = ""
    /**
     * Set when the DNS lookup returned no addresses. It forces the next connected getTag to
     * resolve again, even for the same region.
     */
    @Volatile
    private var hostUnreachable: Boolean = false
    // 内部域名格式需要调整成二级域名部分，因为会根据不同的国家码，需要变更二级域名
    private var ctrl: CloudConfigCtrl? = null

    /**
     * Must precede getTag. Until ctrl is set, getTag returns currentHost untouched.
     */
    override fun attachCtrl(cloudConfigCtrl: CloudConfigCtrl) {
        this.ctrl = cloudConfigCtrl

        // This value is the region code, used here only for the log line below.
        val host = cloudConfigCtrl.configStrategy.regionCode

        val testEnv = cloudConfigCtrl.env.isTestEnv()
        val logger2 = cloudConfigCtrl.logger
        // 内置硬编码配置
        val assetStream = openHardcodedStream(testEnv, logger2)
        // The stream is read fully into a byte array before it is closed, so BuiltinHostSource
        // keeps bytes rather than an open stream.
        if (assetStream != null) {
            // 内建硬编码的域名配置
            cloudConfigCtrl.assetConfigs.add(
                BuiltinHostSource(
                    assetStream.readBytes(),
                    logger2
                )
            )
            assetStream.close()
        }

        logger2.info(TAG, ">>>>> 初始化域名服务，默认国家码为： $host<")
    }

    /**
     * With no attached controller this returns the initial empty currentHost without any check.
     */
    override fun getTag(): String {
        // 在获取Tag的时候动态计算CDN域名
        ctrl?.let { current ->
            var region: String? =
                current.configStrategy.regionCode

            // The resolver is consulted only when the strategy gives no region. Its result may
            // still be null or empty.
            if (region == null || region.isEmpty()) {
                val RegionResolver = AreaHostParameter.RegionResolver
                region = RegionResolver.resolveRegionCode(current.context, current.logger)
            }

            // The device counts as online if the active network is available or connected. Any
            // exception while querying leaves it offline and is only logged.
            var isConnectNet = false
            try {
                val cm = current.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = cm.activeNetworkInfo
                if (info != null && (info.isAvailable || info.isConnected)) {
                    isConnectNet = true
                }
            } catch (e: Exception) {
                LogFacade.logger?.error("Utils", "isConnectNet", e, emptyArray<Any>())
            }

            // Example: if region stays the same, currentHost is valid and the last lookup found
            // addresses, the stored host is reused without a DNS lookup.
            if (current.hasNetService() && isConnectNet &&
                (region != this.cachedHost || !DNSProber.isValidHost(this.currentHost) || this.hostUnreachable)
            ) {
                // The region is recorded before resolving, so a failed attempt for the same region
                // is retried only through the validity or unreachable checks.
                this.cachedHost = region
                this.currentHost = this.resolveHost(current, region)
            }

            this.ctrl?.let {
                val logger2 = it.logger
                if (logger2 != null) {
                    logger2.debug(
                        TAG,
                        " 获取当前CDN域名为" + this.currentHost + "  当前国家为" + region + "    联网开关为" + current.hasNetService() + "  网络状况为 " + isConnectNet
                    )
                }
            }
        }
        return this.currentHost
    }

    private fun resolveHost(ctrl: CloudConfigCtrl, countryCode: String?): String {
        // 不同的国家码和地区码，域名规则不同
        val baseHost = if ((countryCode == CN_AREA.countryCode)) {
            FALLBACK_HOST
        } else if (countryCode!!.toUpperCase() == "OC") {
            FALLBACK_HOST
        } else {
            defaultHost
        }
        // 自组装的参数需要拼接二级域名
        if (baseHost.isNullOrEmpty() || countryCode.isNullOrEmpty()) {
            return ""
        }
        var finalHost = ""
        try {
            // split always yields at least one element, so args[0] exists even for a host without
            // dots.
            val args = baseHost.split(".")
            val secondLevelHost = args[0]
            // In the test environment, TestEnv.cloudConfigUrl() wins for every country. Otherwise,
            // a first label containing "cn" keeps the base unchanged, and any other first label
            // gets the country suffix.
            val hostHasTest = if (ctrl.env.isTestEnv()) {
                TestEnv.cloudConfigUrl()
            } else if (secondLevelHost.contains("CN".toLowerCase())) {
                baseHost
            } else {
                // replace swaps every occurrence of the first label in the base, not only the
                // leading one.
                baseHost.replace(secondLevelHost, "$secondLevelHost-${countryCode.toLowerCase()}")
            }
            finalHost = hostHasTest
            ctrl.logger.debug(TAG, "根据国家，当前使用的域名是  ${finalHost}   ")
            val checkingMessage = " 当前正在检查的host is  $hostHasTest "
            LogFacade.logger?.let { logger ->
                if (logger.level <= LogLevel.LEVEL_INFO) {
                    Log.i(logger.formatTag(TAG), Logger2.formatMessage(checkingMessage, emptyArray<Any>()), null)
                }
            }
            // A lookup that throws is treated like one that found no addresses.
            val address = try {
                InetAddress.getAllByName(hostHasTest)
            } catch (e: Exception) {
                emptyArray<InetAddress>()
            }
            // getTag reads this result on its next call to decide whether to resolve again.
            hostUnreachable = address.isEmpty()
            if (hostUnreachable) {
                // 如果国家码不是出海或中国，进行默认处理，国内用中国，出海走东南亚
                finalHost = if (countryCode == CN_AREA.countryCode || countryCode.toUpperCase() == "OC") {
                    if (ctrl.env.isTestEnv()) TestEnv.cloudConfigUrl() else CN_AREA.host
                } else {
                    DynamicAreaHostProvider.SEA_AREA.host
                }
            } else {
                // 域名未带协议时补充 https://
                if (!finalHost.startsWith("http")) {
                    finalHost = "https://$hostHasTest"
                }
            }
        } catch (e: Exception) {
            ctrl.logger.debug(TAG, "获取CDN域名出现错误  ${e.message}")
        }
        ctrl.logger.debug(TAG, "域名连通性判断完成，最终使用域名为  $finalHost")
        return finalHost
    }

    /**
     * The resource name is "hardcode_" plus defaultHost. In the test environment, TestEnv failures
     * become null. Otherwise the class loader is used, and it returns null for a missing resource.
     */
    private fun openHardcodedStream(testEnv: Boolean, logger2: Logger2): InputStream? {
        val configName = "hardcode_$defaultHost"
        return if (testEnv) {
            try {
                TestEnv.cloudConfigResource(configName)
            } catch (e: Exception) {
                logger2.warn(TAG, "无可用hardcode 配置:$configName, $e")
                null
            }
        } else {
            RegionConfigProvider::class.java.classLoader?.getResourceAsStream(configName)
        }
    }

    /**
     * Inner so it can read defaultHost for its log line. toBytes logs on every call and returns
     * the same array each time.
     */
    private inner class BuiltinHostSource(
        val bytes: ByteArray,
        val logger: Logger2
    ) : ByteSource {
        override fun toBytes(): ByteArray?{
            val content = ">>>>> 复制内置域名服务[$defaultHost] <<<<<<"
            logger.info(TAG, content)
            return bytes
        }
    }

    companion object {
        const val TAG = "DynamicAreaHost"
        /**
         * Each countryCode doubles as the comparison key in resolveHost, and each host comes from
         * AreaCode.resolveUrl.
         */
        internal val CN_AREA = AreaHostEntity("CN", AreaCode.CN.resolveUrl())

        internal val SEA_AREA = AreaHostEntity("SEA", AreaCode.SEA.resolveUrl())

        /**
         * Only the host part of the built URL is kept. It is empty when Uri finds no host.
         */
        val DEFAULT_HOST: String =
            Uri.parse(HostCodec.buildUrl("")).host ?: ""

        /**
         * Host part of the URL that HostCodec.decode assembles from these parts, with
         * REPEATED_PART used twice. It falls back to CN_AREA.host when no host parses.
         */
        val FALLBACK_HOST: String = Uri.parse(
            HostCodec.decode(
                arrayOf(
                    HostCodec.FIRST_PART,
                    HostCodec.SECOND_PART,
                    HostCodec.THIRD_PART,
                    HostCodec.REPEATED_PART,
                    HostCodec.FIFTH_PART,
                    HostCodec.SIXTH_PART,
                    HostCodec.REPEATED_PART,
                    HostCodec.LAST_PART
                )
            )
        ).host ?: CN_AREA.host
    }

}
