/*
 * Runs one update of a model from a fixed path under the system data directory into its local
 * model directory. On success it increments a shared-preferences counter.
 */
package app.resource

import android.content.Context
import android.os.Environment
import app.contract.ModelId
import java.io.File
import log2.AppCoreLog

class ResourceUpdateJob(
    private val updater: ResourceUpdater,
    private val model: ModelId,
) {
    fun run() {
        val homeDir = Environment.getDataDirectory().absolutePath
        // Directory and file share the model text, e.g. model "abc" gives
        // ".../sys_oaf_model_abc/sys_oaf_model_abc".
        val configPath =
            "/oplus/common/sau_res/res/sys_oaf_model_" +
                "${model.text}${File.separator}sys_oaf_model_${model.text}"
        val result = ModelResource.Loader.updateAndOpen(
            model,
            homeDir + configPath,
        )
        if (result.isSuccess) {
            val context = lazy(ContextProvider6).value
            // A class-level lock serializes the read-increment-write across jobs in this process,
            // so two concurrent successes move 4 to 6, not 5.
            synchronized(ResourceUpdateJob::class.java) {
                val prefs =
                    context.getSharedPreferences("oaf_model_image", Context.MODE_PRIVATE)
                val current = prefs.getInt("model_image_version", 0)
                prefs.edit().putInt("model_image_version", current + 1).apply()
            }
        }
        val failure = result.exceptionOrNull()
        if (failure != null) {
            AppCoreLog.logWarningTagged(
                "ResourceUpdater",
                "updateToLocal failed, ${model.text}",
            )
        }
    }
}
