package com.oplus.pantaconnect.sdk.discovery

import com.oplus.pantaconnect.sdk.connection.ConnectionCallback
import com.oplus.pantaconnect.sdk.impl.DiscoveryImpl
import java.util.concurrent.CompletableFuture

/**
 * 此类用于发现设备感知
 *
 */
interface Discovery {
    /**
     * 开启广播
     *
     * @param clientId 广播请求的id
     * @param options 广播设置，可定制不同广播类型
     * @param callback 连接回调
     * @return 操作结果，正常请求返回值为true
     */
    fun startAdvertising(
        clientId: String,
        options: AdvertisingOptions,
        callback: ConnectionCallback
    ): CompletableFuture<Boolean>

    /**
     * 停止广播
     *
     * @return 操作结果，正常请求返回值为true
     */
    fun stopAdvertising(): CompletableFuture<Boolean>

    /**
     * 开始发现设备
     *
     * @param clientId 发现请求的id
     * @param options 发现配置，可定制不同的广播方式
     * @param callback 设备发现回调，返回发现的设备
     * @return 操作结果，正常请求返回值为true
     */
    fun startDiscovery(
        clientId: String,
        options: DiscoveryOptions,
        callback: DiscoveryCallback
    ): CompletableFuture<Boolean>

    /**
     * 停止发现
     *
     * @return 操作结果，正常请求返回值为true
     */
    fun stopDiscovery(): CompletableFuture<Boolean>

    /**
     * 当前客户端的唯一标识
     */
    val clientId: String

    companion object {
        /**
         * Lets Java callers write Discovery.create() instead of Discovery.Companion.create().
         */
        @JvmStatic
        fun create(): Discovery {
            // Every call constructs a new DiscoveryImpl, so two calls never return the same
            // object; the stop methods take no clientId.
            return DiscoveryImpl()
        }
    }
}
