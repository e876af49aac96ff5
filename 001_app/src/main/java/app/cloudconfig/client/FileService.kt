/*
 * Holds the state the notifiers share: the current file for each config alias and the observer for
 * each alias, kept in concurrent maps for access across threads.
 */
package app.cloudconfig.client

import cloudconfig.api.FileRegistry
import logging.Logger2
import support.FileObserver
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal class FileService(val logger: Logger2) : FileRegistry {
    val files: ConcurrentHashMap<String, File>

    val fileWatchers: ConcurrentHashMap<String, FileObserver<File>>

    init {
        files = ConcurrentHashMap<String, File>()
        fileWatchers = ConcurrentHashMap()
    }

}
