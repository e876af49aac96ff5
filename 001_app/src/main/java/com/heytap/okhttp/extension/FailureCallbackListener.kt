package com.heytap.okhttp.extension

import app.update.api.ConnectionCleaner
import cloudconfig.api.ErrorListener
import app.services2.ServiceLocator

/**
 * 失败回调监听器
 *
 * 失败时从服务注册表获取连接清理器并执行清理。
 *
 * @param registry 服务注册表，用于获取连接清理器
 */
internal class FailureCallbackListener(
    private val registry: ServiceLocator
) : ErrorListener {

    /**
     * 失败时执行连接清理
     *
     * @param caller 调用方标识（未使用）
     * @param t 异常对象（未使用）
     */
    override fun onFailure(caller: String?, t: Exception?) {
        // 从注册表获取连接清理器并执行清理操作
        registry.get(ConnectionCleaner::class.java)?.clean()
    }
}
