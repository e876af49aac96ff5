package com.heytap.okhttp.extension

import app.update.api.ResultCallback
import app.httpdns.DnsListenerDispatcher
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference

/**
 * 连接池主机驱逐器
 *
 * 收到主机通知时驱逐连接池中该主机的连接。
 *
 * @param client HTTP 客户端实例
 */
internal class ConnectionPoolEvictor(
    private val client: OkHttpClient
) : ResultCallback {

    /**
     * The dispatcher list holds only a weak reference, so registering does not by itself keep this
     * evictor alive.
     */
    init {
        // 以弱引用注册到监听列表
        DnsListenerDispatcher.listeners.add(WeakReference(this))
    }

    /**
     * 驱逐指定主机的连接池连接
     *
     * @param host 主机名
     * @param items 附带的列表（未使用）
     */
    override fun notifyResult(host: String, items: ArrayList<*>?) {
        // 驱逐该主机的所有连接池连接
        client.connectionPool.evictByHost(host)
    }

    /**
     * 批量驱逐多个主机的连接池
     *
     * @param items 需要驱逐的主机名列表
     */
    override fun notifyItems(items: ArrayList<*>?) {
        // 列表中的元素均为主机名
        for (host in items as ArrayList<String>) {
            // The cast is unchecked; a null list fails the cast before any host is evicted.
            client.connectionPool.evictByHost(host)
        }
    }
}
