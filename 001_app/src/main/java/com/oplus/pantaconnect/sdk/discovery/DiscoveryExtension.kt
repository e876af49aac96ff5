package com.oplus.pantaconnect.sdk.discovery

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.RequestScope

/**
 * 发现扩展
 *
 */
interface DiscoveryExtension {
    /**
     * 扩展类型
     */
    val type: String

    /**
     * 获取发送扩展discovery信息
     *
     * @param clientId 客户端id
     * @return 序列化的proto信息
     */
    fun discoveryOptions(clientId: String): ByteString?

    /**
     * 获取发送扩展advertising信息
     *
     * @param clientId 客户端id
     * @return 序列化的proto信息
     */
    fun advertisingOptions(clientId: String): ByteString?

    /**
     * 获取RequestScope
     *
     * @return RequestScope
     */
    val requestScope: RequestScope
}
