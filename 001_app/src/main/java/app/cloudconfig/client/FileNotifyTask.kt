/*
 * Executor task that asks the provider's config storage to delete old data for one key and path.
 */
package app.cloudconfig.client

import java.io.File

internal class FileNotifyTask(
    private val entityDbProvider: EntityDbProvider,
    private val key: String,
    private val path: String
) : Runnable {
    override fun run() {
        val config = entityDbProvider.config
        config.storage.deleteOldData(key, 1, File(path))
    }
}
