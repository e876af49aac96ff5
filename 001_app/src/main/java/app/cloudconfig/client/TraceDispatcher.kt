/*
 * Records a ConfigSetting trace for each config id as lifecycle callbacks arrive, and passes the
 * callbacks on to the registered listeners. Most callbacks create the trace when the id is
 * unknown, then update its fields and call changeState with their own code. cachedConfigIds,
 * filled by onList, sets the isCache flag of new and updated traces and the order of
 * getPendingConfigIds. onCode also checks the provider held for the id in ctrl.d. onDetail stores
 * the version in preferences and removes the id from the scheduler's pending set.
 */
package app.cloudconfig.client

import app.cloud.CloudConfigManager
import app.cloud.LocalConfigStorage
import cloudconfig.api.ReportListener
import app.condition.ConfigData
import app.condition.ConfigSetting
import app.logging.Logger2
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps a state trace per config id and forwards the config lifecycle
 * events to the registered listeners.
 */
class TraceDispatcher(
    val dataSource: CloudConfigManager,
    val configContext: LocalConfigStorage,
    val logger: Logger2,
) : ReportListener {

    /**
     * Ids reported through onList. New and updated traces take their isCache flag from membership
     * in this list.
     */
    val cachedConfigIds = CopyOnWriteArrayList<String>()
    val traces = ConcurrentHashMap<String, ConfigSetting>()
    val listeners = CopyOnWriteArrayList<ReportListener>()

    override fun onStart(id: String) {
        // Each callback iterates over a snapshot copy, so a listener that registers or unregisters
        // during dispatch does not change the current loop.
        listeners.toList().forEach {
            it.onStart(id)
        }
    }

    override fun onStop(id: String) {
        // Creates the trace the first time the id is seen, with isCache taken from
        // cachedConfigIds.
        if (traces[id] == null) {
            traces[id] = ConfigSetting(context = configContext, id, isCache = cachedConfigIds.contains(id))
            logDebug("new Trace[$id] is create when onConfigVersionChecking....")
        }
        traces[id]?.changeState(10)

        listeners.toList().forEach {
            it.onStop(id)
        }
    }

    override fun onBatch(list: CopyOnWriteArrayList<ConfigData>) {
        logDebug("on hardcoded Configs copied and preload.. $list")
        for (entry in list) {
            val id = entry.configId
            val trace = traces[id]
            // A new trace takes its type, version and local flag from the entry and skips the
            // update below; an existing trace has the same fields overwritten.
            if (trace == null) {
                traces[id] = ConfigSetting(
                    context = configContext,
                    id = id,
                    configType = entry.configType,
                    enableLocal = true,
                    isCache = cachedConfigIds.contains(id),
                    configVersion = entry.configVersion,
                )
                logDebug("new Trace[$id] is create when onHardCodeLoaded....")
                continue
            }
            trace.configType = entry.configType
            trace.configVersion = entry.configVersion
            trace.enableLocal = true
            trace.isCache = cachedConfigIds.contains(id)
        }
        listeners.toList().forEach {
            it.onBatch(list)
        }
    }

    override fun onList(list: ArrayList<String>) {
        logDebug("onConfigBuild and preload.. $list")

        // An empty list changes nothing and is not forwarded to listeners.
        if (list.isNullOrEmpty().not()) {

            // The lock makes the filter and the addAll one step, so two concurrent onList calls
            // cannot both add the same id.
            synchronized(cachedConfigIds) {
                val unCacheConfigIds =
                    list.filter { cachedConfigIds.contains(it).not() }
                // Only traces that already exist are flipped to cached here; traces created later
                // read the flag from cachedConfigIds.
                unCacheConfigIds.forEach {
                    traces[it]?.let { trace ->
                        trace.isCache = true
                    }
                }
                cachedConfigIds.addAll(unCacheConfigIds)
            }

            listeners.toList().forEach {
                it.onList(list)
            }
        }
    }

    override fun onException(
        method: Int,
        configId: String,
        requestCode: Int,
        e: RuntimeException,
    ) {
        val message = buildString {
            append("onConfig loading failed.. [")
            append(configId)
            append(", ")
            append(method)
            append("] -> ")
            append(requestCode)
            append("(message:")
            append(e)
            append(')')
        }
        logger.warn("ConfigState", message)

        // Unlike most callbacks, this one does not create a trace, so an unknown id is only logged
        // and forwarded.
        traces[configId]?.apply {
            errorCode = requestCode
            changeState(200)
        }

        listeners.toList().forEach {
            it.onException(method, configId, requestCode, e)
        }

        dataSource.logDebug("on config Data loaded failure: $e", "DataSource")
    }

    override fun onCode(configType: Int, version: Int, id: String) {
        if (traces[id] == null) {
            traces[id] = ConfigSetting(configContext, id)
            logDebug("new Trace[$id] is create when onConfigNewVersion....")
        }
        traces[id]?.apply {
            this.configType = configType
            changeState(20)
        }

        listeners.toList().forEach {
            it.onCode(configType, version, id)
        }

        val ctrl = dataSource.ctrl
        ctrl.m("onConfigChecked: NetWork configType:$configType, configId:$id, version:$version", "ConfigState")
        val configProviders = ctrl.d
        // Registers a provider of the matching type if the config has none yet.
        when (configType) {
            // An id with no provider yet, or with a provider of another class, passes the is-not
            // check, and ctrl.l is called with the type code.
            1 -> if (configProviders[id] !is DatabaseConfigProvider) ctrl.l(1, id, true)
            2 -> if (configProviders[id] !is FileConfigProvider) ctrl.l(2, id, true)
            3 -> if (configProviders[id] !is PluginConfigProvider) ctrl.l(3, id, true)
            else -> ctrl.m(
                "NewWork excation configType\uff1a$configType,configId:$id,version:$version",
                "ConfigCheck"
            )
        }
    }

    override fun onDetail(configType: Int, version: Int, id: String, data: String) {

        logDebug("onConfigUpdated .. [$id, $configType, $version] -> $data")
        // Empty data leaves the stored version untouched, but the trace is still updated below.
        if (data.isNotEmpty()) {
            configContext.prefs
                .edit()
                .putInt(id, version)
                .apply()
        }

        if (traces[id] == null) {
            traces[id] = ConfigSetting(configContext, id)
            logDebug("new Trace[$id] is create when onConfigUpdated....")
        }
        traces[id]?.apply {
            this.configType = configType
            url = data
            configVersion = version
            // A positive version selects 101, and zero or a negative version selects -8. For
            // example, version 3 gives 101 and version 0 gives -8.
            changeState(
                if (version > 0) {
                    101
                } else {
                    -8
                }
            )
        }
        listeners.toList().forEach {
            it.onDetail(configType, version, id, data)
        }
        val configTaskScheduler = dataSource.taskLazy.value
        // The removal runs under the scheduler's own lock, so the check and the remove on
        // pendingIds form one step.
        synchronized(configTaskScheduler.lock) {
            if (configTaskScheduler.pendingIds.contains(id)) {
                configTaskScheduler.pendingIds.remove(id)
            }
        }
    }

    override fun onSummary(list: List<ConfigData>) {
        logDebug("onConfig cached .. $list")
        list.forEach {
            val version = it.configVersion
            // The version is stored for every entry, with no empty check like the one in onDetail.
            configContext.prefs
                .edit()
                .putInt(it.configId, version)
                .apply()
            val trace = traces[it.configId]
            if (trace == null) {
                traces[it.configId] = ConfigSetting(
                    context = configContext,
                    id = it.configId, it.configType,
                    configVersion = it.configVersion,
                    isCache = cachedConfigIds.contains(it.configId)
                )
                logDebug("new Trace[${it.configId}] is create when onCacheConfigLoaded....")
            } else {
                trace.apply {
                    configType = it.configType
                    configVersion = version
                    isCache = cachedConfigIds.contains(it.configId)
                }
            }
            // The trace is looked up again so that both new and existing traces get the url built
            // by configContext and state 1.
            traces[it.configId]?.let { tracing ->
                tracing.url = configContext.build(
                    it.configId,
                    it.configVersion,
                    it.configType
                )
                tracing.changeState(1)
            }
        }

        listeners.toList().forEach {
            it.onSummary(list)
        }
    }

    override fun onResult(configType: Int, requestCode: Int, id: String) {
        if (traces[id] == null) {
            traces[id] = ConfigSetting(configContext, id)
            logDebug("new Trace[$id] is create when onConfigLoading....")
        }
        traces[id]?.apply {
            errorCode = requestCode
            changeState(40)
        }

        listeners.toList().forEach {
            it.onResult(configType, requestCode, id)
        }
    }

    /**
     * Returns the ids of the traces that are not in the cached list, followed
     * by the cached ids. Returns the cached list alone if there are no traces.
     */
    fun getPendingConfigIds(): List<String> = if (traces.isNotEmpty()) {
        // With traces {a, b, c} and cached ids [b, d], the result is a and c (in key iteration
        // order) followed by b, d. Cached ids without a trace are still included.
        val unCachedConfigs = traces.keys.filter { cachedConfigIds.contains(it).not() }
        unCachedConfigs + cachedConfigIds
    } else {
        // The live list itself is returned, so callers see later additions.
        cachedConfigIds
    }

    fun logDebug(message: String) {
        logger.debug("ConfigState", message)
    }

    /**
     * Lookup and insert go through one getOrPut call, and the log line runs only when a trace is
     * actually built.
     */
    fun getOrCreateTrace(id: String): ConfigSetting =
        traces.getOrPut(id) {
            ConfigSetting(configContext, id).also {
                logDebug("new Trace[$id] is created.")
            }
        }

}
