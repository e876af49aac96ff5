package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.bean.ConfigData

/**
 * The life cycle of every config: declared, read from the app or the local cache, checked with
 * the server, downloaded, updated or failed. [configType] is 1 database, 2 file, 3 plugin zip.
 */
interface IConfigStateListener {
    fun onConfigBuild(configIdList: List<String>)

    fun onHardCodeLoaded(configList: List<ConfigData>)

    fun onCacheConfigLoaded(configList: List<ConfigData>)

    fun onConfigVersionChecking(configId: String)

    fun onConfigNewVersion(configType: Int, configId: String, version: Int)

    fun onConfigLoading(configType: Int, configId: String, step: Int)

    fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String)

    fun onConfigLoadFailed(configType: Int, configId: String, code: Int, throwable: Throwable)

    fun onNetStateChanged(netType: String)
}
