/*
 * Refreshes the HTTP DNS white list only when its cache is empty or its pull has expired, then
 * runs ConfigSync.sync on every run.
 */
package com.heytap.okhttp.extension

import common.Logger2
import app.httpdns.HttpDnsCore
import sync.ConfigSync

class ConfigRefreshTask(
        private val holder: HttpDnsCore,
        private val config: HeyConfig,
        private val logger: Logger2
) : Runnable {

    override fun run() {
        val whiteDnsLogic = holder.whiteList
        // 缓存为空或已过期时重新拉取
        if (whiteDnsLogic.cacheReader.get().isEmpty() || whiteDnsLogic.isPullExpired()) {
            whiteDnsLogic.refresh.get()
        }
        ConfigSync.sync(config.context, logger)
    }
}
