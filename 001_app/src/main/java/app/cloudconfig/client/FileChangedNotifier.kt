/*
 * Stores the new file for a config alias in FileService. Only when it differs from the recorded
 * file does it notify that alias's watcher and log the change.
 */
package app.cloudconfig.client

import java.io.File

internal class FileChangedNotifier(private val service: FileService) :
    (String, File) -> Unit {
    override fun invoke(configAlias: String, file: File) {
        val oldFile = service.files[configAlias]
        if (oldFile != file) {
            service.files[configAlias] = file
            service.fileWatchers.filterKeys {
                it == configAlias
            }.forEach {
                it.value.onChanged(file)
            }

            service.logger.log("FileService", "on File configChanged: $configAlias -> $file ..")
        }
    }
}
