package com.heytap.nearx.cloudconfig.impl

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.api.IConfigStateListener
import com.heytap.nearx.cloudconfig.bean.ConfigData
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.datasource.DataSourceManager
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps a [ConfigTrace] per config id and moves it through the config's life cycle; stores the
 * versions that reach the device in [DirConfig].
 */
internal class CloudConfigStateListener(private val dataSource: DataSourceManager, private val dirConfig: DirConfig,
                                        private val logger: Logger) : IConfigStateListener {
    /** The ids that the program declared (default configs, created services). */
    private val declaredIds = CopyOnWriteArrayList<String>()
    private val traces = ConcurrentHashMap<String, ConfigTrace>()

    fun trace(configId: String): ConfigTrace = traces.getOrPut(configId) { ConfigTrace(dirConfig, configId) }

    /** The traced ids not declared, then the declared ones: every config the next check asks for. */
    fun checkingList(): List<String> = traces.keys.filter { !declaredIds.contains(it) } + declaredIds

    override fun onConfigBuild(configIdList: List<String>) {
        print("onConfigBuild .. $configIdList")
        synchronized(declaredIds) { declaredIds.addAllAbsent(configIdList) }
    }

    override fun onHardCodeLoaded(configList: List<ConfigData>) {
        print("on hardcoded Configs copied .. $configList")
        configList.forEach {
            trace(it.configId).apply {
                configType = it.configType
                configVersion = it.configVersion
            }
        }
    }

    override fun onCacheConfigLoaded(configList: List<ConfigData>) {
        print("onConfig cached .. $configList")
        configList.forEach {
            dirConfig.updateConfigVersion(it.configId, it.configVersion)
            trace(it.configId).apply {
                configType = it.configType
                configVersion = it.configVersion
                configPath = dirConfig.filePath(it.configId, it.configVersion, it.configType)
                changeState(ConfigTrace.STATE_CACHED)
            }
        }
    }

    override fun onConfigVersionChecking(configId: String) {
        trace(configId).changeState(ConfigTrace.STATE_CHECKING)
    }

    override fun onConfigNewVersion(configType: Int, configId: String, version: Int) {
        trace(configId).apply {
            this.configType = configType
            changeState(ConfigTrace.STATE_NEW_VERSION)
        }
        dataSource.callOnConfigChecked(configId, configType, version)
    }

    override fun onConfigLoading(configType: Int, configId: String, step: Int) {
        trace(configId).apply {
            currStep = step
            changeState(ConfigTrace.STATE_LOADING)
        }
    }

    override fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String) {
        print("onConfigUpdated .. [$configId, $configType, $version] -> $path")
        if (path.isNotEmpty()) dirConfig.updateConfigVersion(configId, version)
        trace(configId).apply {
            this.configType = configType
            configVersion = version
            configPath = path
            changeState(if (version > 0) ConfigTrace.STATE_UPDATED else ConfigTrace.STATE_DELETED)
        }
        dataSource.onResult(ConfigData(configId, configType, version))
    }

    override fun onConfigLoadFailed(configType: Int, configId: String, code: Int, throwable: Throwable) {
        logger.w("ConfigState", "onConfig loading failed.. [$configId, $configType] -> $code(message:$throwable)")
        traces[configId]?.apply {
            currStep = code
            changeState(ConfigTrace.STATE_FAILED)
        }
    }

    override fun onNetStateChanged(netType: String) {
        print("network state changed to $netType")
    }

    private fun print(message: String) {
        logger.d("ConfigState", message)
    }
}
