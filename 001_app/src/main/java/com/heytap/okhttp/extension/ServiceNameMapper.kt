package com.heytap.okhttp.extension

import cloudconfig.api.KeyMapResolver
import app.data.TagHeaderRegistry
import gslb.GslbSource
import app.hostconfig.HostConfigSource
import app.briraria.BriraRia
import app.retry.RetryEntitySource
import trace.SampleRatioProvider

/**
 * 服务名称映射器
 *
 * 根据服务的类型返回对应的服务编码。
 *
 * @param serviceConfig IPv6 配置，提供 HostConfigSource 对应的编码
 * @param tagConfig 标签头配置，提供 SampleRatioProvider 对应的编码
 */
internal class ServiceNameMapper(
    private val serviceConfig: BriraRia,
    private val tagConfig: TagHeaderRegistry
) : KeyMapResolver {

    /**
     * 根据服务的类型返回对应的服务编码
     *
     * @param service 服务的类型
     * @return 服务编码与 -1 的组合，未知类型时编码为空字符串
     */
    override fun resolveServiceName(service: Class<*>): Pair<String, Int?> {
        // Types are matched by exact Class equality, so a subclass of these types gets the empty
        // code.
        return if (service == HostConfigSource::class.java) {
            // HostConfigSource 类型返回 IPv6 配置编码
            Pair(serviceConfig.briraRiaCode, -1)
        } else if (service == SampleRatioProvider::class.java) {
            // SampleRatioProvider 类型返回标签头配置中的编码
            Pair(tagConfig.configCode, -1)
        } else if (service == RetryEntitySource::class.java) {
            // RetryEntitySource 类型返回重试 URL 服务编码
            Pair("RetryUrl", -1)
        } else if (service == GslbSource::class.java) {
            // GslbSource 类型返回 GSLB 服务编码
            Pair("GSLB", -1)
        } else {
            // Unknown types get an empty code; every branch pairs its code with -1.
            Pair("", -1)
        }
    }
}
