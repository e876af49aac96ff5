/*
 * Keeps a JSON device list from the app assets mirrored in the app's private files directory, and
 * replaces the stored copy only when the asset has a higher version. copyDfsUnsupportedFile gets
 * its Context from the nested ContextResolver, which asks the shared service registry. It then
 * either copies the asset outright or compares versions read through CommonUtils before copying.
 * Exceptions raised along the way are caught and logged rather than passed to the caller.
 */
package zalmefen

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.device6.DeviceHelper
import java.io.File
import log2.AppCoreLog

class CopyDfsUnsupportedFile {

    suspend fun copyDfsUnsupportedFile() {
        // This is lazy, so the registry lookup first runs when savePath is built, which is inside
        // the try block.
        val context: Context by lazy { ContextResolver.instance() as Context }
        try {
            //assets路径和存储路径
            val assetsPath = "P2p_DFS_unsupported_device_list.json"
            // The stored copy keeps the asset's file name directly under filesDir.
            val savePath = context.filesDir.absolutePath + File.separator + assetsPath
            AppCoreLog.logVerboseTagged("ZalmeFenCopy", "assetPath: $assetsPath,savePath: $savePath")
            //如果内部存储没有文件，在拷贝一次
            val saveFile = File(savePath)
            // On first run, or after the stored file is removed, the asset is copied without any
            // version check.
            if (!saveFile.exists()) {
                //如果内部存储没有文件，直接拷贝一次
                AppCoreLog.logDebugTagged("ZalmeFenCopy", "saveFile not exist, copy DFSUnsupported file to save file")
                context.assets.open(assetsPath).use { inputStream ->
                    DeviceHelper.writeStreamToFile(
                        inputStream,
                        savePath,
                        ""
                    )
                    AppCoreLog.logDebugTagged("ZalmeFenCopy", "writeInternal DFS file success!")
                }
            } else {
                //如果有存储文件，那么判断asset的文件版本是否高于save文件
                val assetFileVersion =
                    context.assets.open(assetsPath).use { inputStream -> CommonUtils.parseVersionFromStream(inputStream) }
                        ?: 0
                val saveFileVersion = CommonUtils.parseVersionFromFile(savePath) ?: 0
                AppCoreLog.logVerboseTagged("ZalmeFenCopy", "assetFileVersion:${assetFileVersion} ,saveFileVersion:${saveFileVersion}")
                // A version that cannot be read counts as 0 on either side. Only a strictly higher
                // asset version triggers a copy: asset 3 over stored 2 copies, while 2 over 2
                // keeps the stored file.
                if (assetFileVersion > saveFileVersion) {
                    AppCoreLog.logDebugTagged("ZalmeFenCopy", "assetFileVersion grater ,copy asset file to save file")
                    // The asset is opened again because the stream used for the version check has
                    // already been read.
                    context.assets.open(assetsPath).use { inputStream ->
                        DeviceHelper.writeStreamToFile(
                            inputStream,
                            savePath,
                            ""
                        )
                        AppCoreLog.logDebugTagged("ZalmeFenCopy", "update writeInternal DFS file success!")
                    }
                }
            }
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException("ZalmeFenCopy", "copyDFSUnsupportedFile failed", e)
        }
    }


    /**
     * Function0 that looks up Context in ServiceContainer's registry and throws
     * DefinitionException when nothing is registered. instance is the shared object invoked at the
     * top of copyDfsUnsupportedFile.
     */
    class ContextResolver : Function0<Any?> {
        override fun invoke(): Any? {
            return ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }

        companion object {
            val instance = ContextResolver()
        }
    }


}
