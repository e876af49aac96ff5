/*
 * Handles the result of a plugin install. It takes the result as a nullable Int. For each named
 * plugin it finds the highest version directory under the split APK directory, and stores a
 * description for each file there in sauPlugins, keyed by absolute path. A coroutine on the
 * description manager's scope then marks local-mode entries as LOCAL. Last, the waiting
 * continuation resumes with the install result, whether or not any descriptions were collected.
 */
package install

import bluetooth.filter.PluginDes
import coroutine.ext.resumeSafely
import java.io.File
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import com.oplus.peldato.plugin.PluginPaths

class InstallCallback(
    private val pluginManager: PluginManagerImpl,
    private val pluginNames: List<String>,
    private val continuation: CancellableContinuation<Result<Int?>>
): (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // The result must be an Int or null; any other type makes this cast throw.
        val isInstallSuccess = result as Int?
        pluginManager.installLogger.info("startInstall success, $isInstallSuccess")
        val des = pluginManager.pluginDesManager
        des.omsTrack.info("collect plugin des")
        // An empty list skips collection, but the continuation below still resumes.
        if (pluginNames.isNullOrEmpty()) {
            des.omsTrack.error("Invalid name Map")
        } else {
            pluginNames.forEach {
                val path = PluginPaths.splitApkDir + File.separator + it
                des.omsTrack.info("path is $path")
                val apkFile = File(path)
                if (!apkFile.exists()) {
                    des.omsTrack.warn("collectPluginDes: no pluginDir${apkFile.path}")
                    return@forEach
                }

                // File.list returns null when the path is no directory or cannot be read, and that
                // plugin is then skipped.
                val verDirStr = apkFile.list() ?: return@forEach
                // Numeric names compare as numbers, so the first entry is the highest version:
                // "10" ranks above "9". Other names follow, compared as strings.
                val verDirList = verDirStr.filter { str ->
                    val dir = File(path + File.separator + str)
                    dir.isDirectory
                }.sortedWith(compareByDescending<String> { it.toLongOrNull() }.thenByDescending { it })

                if (verDirList.isEmpty()) {
                    des.omsTrack.warn("collectPluginDes: no versionPath $verDirList")
                    return@forEach
                }
                // Only the first, highest-ranked version directory is scanned; older versions are
                // ignored.
                val versionPathFile = File(path + File.separator + verDirList[0])
                if (!versionPathFile.exists()) {
                    des.omsTrack.warn("collectPluginDes: no versionDir ${versionPathFile.path}")
                    return@forEach
                }
                // Files for which createPluginDes returns null are not stored, and an existing
                // entry for the same path is replaced.
                versionPathFile.listFiles()?.map { file ->
                    des.createPluginDes(file, it)?.let { pluginDes ->
                        des.sauPlugins[file.absolutePath] = pluginDes
                    }
                }
            }
            // The launch is not awaited, so LOCAL states may be set after the continuation
            // resumes, and every stored entry is checked, not just new ones.
            des.scope.launch {
                des.sauPlugins.forEach {
                    val pluginDes = it.value
                    if (pluginDes.isLocalMode()) {
                        pluginDes.setPluginState(PluginDes.PluginState.LOCAL)
                        des.omsTrack.warn("isIsolated")
                    }
                }
            }
        }
        pluginManager.installLogger.info("plugin resource reset ok")
        continuation.resumeSafely(Result.success(isInstallSuccess))
    }
}
