/*
 * Deletes the dialog activity's cache directory when launched as a coroutine block. It prefers the
 * external cache and passes the whole directory path to DeviceHelper.deleteFile.
 */
package app.dialog.devicediscovery

import kotlinx.coroutines.CoroutineScope
import app.device6.DeviceHelper
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import log2.UiLog

class ClearCacheJob(private val activity: DialogActivity) : suspend (CoroutineScope) -> Unit {
    /** Runs as a coroutine's block: launch(block = ClearCacheJob(activity)). */
    override suspend fun invoke(scope: CoroutineScope) = run()

    fun run() {
        // externalCacheDir is null when shared storage is unavailable, so the internal cache
        // directory is the fallback.
        val filesDir = activity.externalCacheDir ?: activity.cacheDir

        UiLog.i("DialogActivity", "cache file: ${filesDir?.absolutePath}")
        filesDir?.run {
            if (exists() && isDirectory) {
                DeviceHelper.deleteFile(absolutePath)
            }
        } ?: UiLog.e("DialogActivity", "cache file is null")
    }
}
