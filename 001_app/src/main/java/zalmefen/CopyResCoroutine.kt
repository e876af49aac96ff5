/*
 * Brings the per-model resource folders under the assets "modelId" directory into internal
 * storage, copying a model only when its internal copy is missing or older. For each model folder
 * it reads the version from config_os12.xml on both sides through the owner's
 * parseResourceVersion. It then deletes the internal folder and copies each file listed in the
 * asset folder through the owner's copyToInternal. All paths come from the owning ZalmeFenCopy, so
 * the internal location that is checked matches the one that is written.
 */
package zalmefen

import app.common.AppUtils
import app.device6.DeviceHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import log2.AppCoreLog

class CopyResCoroutine(val owner: ZalmeFenCopy) {

    /**
     * Asset modelId resource copy process.
     */
    suspend fun copyRes() {
        val manager = owner.context.assets

        // Each folder under the "modelId" asset folder is taken as "modelId/<name>". A null listing
        // is treated as empty.
        val resource = manager.list("modelId")?.map { "modelId/$it" } ?: emptyList()

        AppCoreLog.logInfoTagged("ZalmeFenCopy", "load assert modelIds fileName: $resource")
        if (resource.isEmpty()) {
            AppCoreLog.logInfoTagged("ZalmeFenCopy", "asset modelId resource is empty, return")
            return
        }

        resource.forEach { modelPath ->
            try {
                // Named assetPath, but it holds the internal storage path of the model's
                // config_os12.xml.
                val assetPath = owner.getInternalPath(modelPath)
                val saveFile = File(assetPath)
                // With no internal config, the version check is skipped and the model is copied.
                if (!saveFile.exists()) {
                    AppCoreLog.logInfoTagged("ZalmeFenCopy", "internal path file no exist")
                } else {
                    val dataVersion = FileInputStream(assetPath).use { inputStream ->
                        AppCoreLog.logInfoTagged(
                            tag = "ZalmeFenCopy",
                            message = "parse internal data file:$assetPath",
                        )
                        owner.parseResourceVersion(inputStream)
                    }
                    val assetVersion =
                        manager.open("$modelPath${File.separator}config_os12.xml").use { owner.parseResourceVersion(it) }
                    AppCoreLog.logInfoTagged(
                        "ZalmeFenCopy",
                        "dataResourceVersion is: $dataVersion,assetResourceVersion is: $assetVersion",
                    )
                    //资源版本比较,如果asset的资源版本不高于data的资源版本，就不需要copy资源
                    if (assetVersion <= dataVersion) {
                        // parseResourceVersion returns -1 on any read failure, so an unreadable
                        // internal config loses to any asset version of 0 or more. Equal versions,
                        // for example 4 and 4, skip the model.
                        return@forEach
                    }
                }
            } catch (e: IOException) {
                // A read error on either side skips only this model, and the loop continues with
                // the next one.
                AppCoreLog.logWarningTagged("ZalmeFenCopy", "asset open file failed, ${e.message}")
                return@forEach
            }
            // Only the direct entries of the model folder are copied. A null listing skips the
            // model before anything is deleted.
            val list = manager.list(modelPath) ?: return@forEach
            //删除内部存储
            DeviceHelper.deleteFile(
                AppUtils.getProtectedContext(owner.context).filesDir.absolutePath +
                        File.separator + "modelId" + File.separator + modelPath.substring("modelId/".length),
            )
            AppCoreLog.logInfoTagged(
                "ZalmeFenCopy",
                AppUtils.getProtectedContext(owner.context).filesDir.absolutePath,
            )
            for (name in list) {
                manager.open("$modelPath${File.separator}$name").use { inputStream ->
                    owner.copyToInternal(modelPath, name, inputStream)
                }
            }
        }
    }

}
