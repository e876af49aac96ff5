/*
 * Copies MP4 files from one folder into a target folder, once only. It also lazily resolves the
 * shared playback controller holder that Mp4PlaybackStarter and PlaybackCallback both read through
 * serviceLazy.
 */
package media.player

import app.plugin.util.PluginFileUtils
import app.di3.ServiceContainer
import app.player.PlaybackControllerHolder
import di.definition.DefinitionException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import log2.UiLog

object MediaPlayerUtil {
    const val TAG = "TBLMediaPlayerUtil"

    /**
     * copy mp4 file from assets to app fold
     *
     * @param sourceFilePath  assets fold path
     * @param targetFilePath  target fold path
     */
    fun copyMp4Files(sourceFilePath: String, targetFilePath: String) {
        val targetFolder = File(targetFilePath)
        // Existence of the target folder is the only check. Once it exists, nothing is copied
        // again, even newly added files.
        if (targetFolder.exists()) {
            return
        }
        val sourceFolder = File(sourceFilePath)
        // listFiles gives null when the source is not a readable directory, and then nothing is
        // copied.
        val sourceFolders = sourceFolder.listFiles() ?: return
        for (file in sourceFolders) {
            val fileName = file.name
            // Matches "mp4" anywhere in the name, so "mp4_intro.txt" passes as well as "a.mp4".
            if (!fileName.contains("mp4")) {
                continue
            }
            val sourceInstance = file.absolutePath
            try {
                FileInputStream(sourceInstance).use { fos ->
                    val info: String = fileName
                    PluginFileUtils.copyStreamToFile(fos, targetFilePath, info)
                    UiLog.logDebugTagged(TAG, "source file is:$fileName")
                }
            } catch (e: FileNotFoundException) {
                // Only a missing source file is logged and skipped. Other exceptions leave the
                // loop.
                UiLog.logError(TAG, e)
            }
        }
    }

    /** resolver       */
    internal val serviceLazy: Lazy<PlaybackControllerHolder> = lazy(Initializer)

    /**
     * Resolves the holder on first access to serviceLazy. A null result throws
     * DefinitionException, and because lazy stores no value after a throw, the next access tries
     * again.
     */
    private object Initializer : Function0<PlaybackControllerHolder> {
        override fun invoke(): PlaybackControllerHolder {
            return ServiceContainer.resolver().resolve(PlaybackControllerHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + PlaybackControllerHolder::class.java.name)
        }
    }
}
