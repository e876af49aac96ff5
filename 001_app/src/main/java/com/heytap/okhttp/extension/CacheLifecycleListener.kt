package com.heytap.okhttp.extension

import android.content.Context
import cache.CacheModuleHolder
import cloudconfig.api.ConfigStarter
import java.util.concurrent.ConcurrentHashMap

/**
 * 缓存生命周期监听器
 *
 * 启动时通知缓存模块（若已存在）。
 *
 * @param cacheHolder 缓存模块持有者
 */
internal class CacheLifecycleListener(
    private val cacheHolder: CacheModuleHolder
) : ConfigStarter {

    /**
     * 启动时通知缓存模块
     *
     * @param context Android 上下文
     * @param dict 配置字典（未使用）
     */
    override fun start(context: Context, dict: ConcurrentHashMap<*, *>?) {
        // The dict argument is ignored; if no module is held yet, nothing happens.
        cacheHolder.module?.prepare()
    }
}
