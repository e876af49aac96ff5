package com.heytap.nearx.cloudconfig.stat

import android.content.Context
import com.heytap.nearx.cloudconfig.api.ExceptionHandler
import com.heytap.nearx.cloudconfig.api.IConfigStateListener
import kotlin.random.Random

/**
 * Follows the download of one config through its steps (0 request, 1 verify, 2 unpack,
 * 3 configure, 4 done with the config's path; negative steps are failures) and reports them to
 * the state listener. [toMap] gives the statistics event for the sampled share of downloads.
 */
class TaskStat(
        private val report: Boolean, private val productId: String, private val configId: String,
        private val configType: Int, private val version: Int, private val packageName: String,
        private val condition: Map<String, String>, private val exceptionHandler: ExceptionHandler?,
        private val stateListener: IConfigStateListener?, private val log: (String) -> Unit
) {
    companion object {
        /** [sampleRatio] of 100 downloads (1..100) are reported. */
        fun newStat(sampleRatio: Int, productId: String, configId: String, configType: Int, version: Int,
                    packageName: String, condition: Map<String, String>, exceptionHandler: ExceptionHandler?,
                    stateListener: IConfigStateListener?, log: (String) -> Unit): TaskStat =
                TaskStat(Random.nextInt(100) < sampleRatio, productId, configId, configType, version, packageName,
                        condition, exceptionHandler, stateListener, log)
    }

    var taskStep: Int = 0

    var errorMessage: String = ""
        private set

    private var exception: Throwable? = null

    private val startTime = System.currentTimeMillis()

    val isSuccess: Boolean get() = taskStep >= 4 && exception == null

    fun setStep(step: Int, path: String? = null) {
        taskStep = step
        log("config [$configId] step $step${path?.let { " -> $it" } ?: ""}")
        if (step >= 4 && path != null) {
            stateListener?.onConfigUpdated(configType, configId, version, path)
        } else {
            stateListener?.onConfigLoading(configType, configId, step)
        }
    }

    fun onException(e: Throwable) {
        exception = e
        errorMessage = e.toString()
        log("config [$configId] failed at step $taskStep: $e")
        exceptionHandler?.onUnexpectedException(errorMessage, e)
    }

    /** The statistics event of this download, or null when it is not sampled. */
    fun toMap(context: Context): Map<String, String>? {
        if (!report) return null
        return condition + mapOf(
                "product_id" to productId, "config_id" to configId, "config_type" to configType.toString(),
                "config_version" to version.toString(), "package_name" to packageName,
                "net_type" to com.heytap.nearx.cloudconfig.device.DeviceInfo.getNetworkType(context),
                "step" to taskStep.toString(), "is_success" to isSuccess.toString(),
                "error_message" to errorMessage, "time_cost" to (System.currentTimeMillis() - startTime).toString())
    }
}
