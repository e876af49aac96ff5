/*
 * Works exactly like FileChangedNotifier: when the file for an alias differs from the one
 * FileService holds, it replaces it, calls that alias's watcher and logs the change.
 */
package app.cloudconfig.client

import java.io.File

internal class FileChangedNotifierAlt(private val service: FileService) :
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
