package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.api.Callback
import com.heytap.nearx.cloudconfig.api.ICloudStepTask
import com.heytap.nearx.cloudconfig.bean.TapManifest
import com.heytap.nearx.cloudconfig.observable.Scheduler
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps count of the config steps that are running, by config id, so that a config being loaded
 * is not requested a second time.
 */
class LogicDispatcher private constructor() {
    private val running = ConcurrentHashMap<String, Int>()

    fun existRunningLogic(configId: String): Boolean = (running[configId] ?: 0) > 0

    internal fun <Out> run(task: ICloudStepTask<*, Out>): Out {
        val id = task.configId()
        running.merge(id, 1, Int::plus)
        try {
            return task.process()
        } finally {
            running.computeIfPresent(id) { _, n -> if (n > 1) n - 1 else null }
        }
    }

    companion object {
        @JvmStatic
        val instance: LogicDispatcher by lazy { LogicDispatcher() }
    }
}

/**
 * Runs one step task: [execute] on the caller's thread, [enqueue] on the IO scheduler with the
 * result or failure handed to the callback.
 */
open class CloudStepLogic<In, Out>(private val task: ICloudStepTask<In, Out>) {
    fun execute(): Out = LogicDispatcher.instance.run(task)

    fun enqueue(callback: Callback<Out>) {
        Scheduler.executeIO {
            val result = try {
                execute()
            } catch (t: Throwable) {
                callback.onFailure(t)
                return@executeIO
            }
            callback.onResult(result)
        }
    }
}

class LocalSourceCloudLogic(task: ICloudStepTask<InputStream, SourceDownRet>) : CloudStepLogic<InputStream, SourceDownRet>(task)

class FileHandleCloudLogic(task: ICloudStepTask<SourceDownRet, String>) : CloudStepLogic<SourceDownRet, String>(task)

class DatabaseHandleCloudLogic(task: ICloudStepTask<SourceDownRet, Pair<Boolean, String>>) :
        CloudStepLogic<SourceDownRet, Pair<Boolean, String>>(task)

class PluginFileHandlerLogic(task: ICloudStepTask<SourceDownRet, TapManifest>) : CloudStepLogic<SourceDownRet, TapManifest>(task)

class NetSourceDownLogic(task: ICloudStepTask<com.heytap.nearx.cloudconfig.bean.UpdateConfigItem, SourceDownRet>) :
        CloudStepLogic<com.heytap.nearx.cloudconfig.bean.UpdateConfigItem, SourceDownRet>(task)
