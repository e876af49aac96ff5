/*
 * Turns config events into file callbacks. On an event for its own config id, it re-reads the
 * configured path and passes the alias and file to the listener, if one is set. Events for other
 * ids do nothing.
 */
package app.cloudconfig.client

import app.condition.ConfigSetting
import cloudconfig.api.EventListener2
import java.io.File

internal class FileConfigWatcher(private val config: ConfigSetting) : EventListener2<File> {
    private val configName: String = config.configId
    private var file: File = File(config.path)
    public var listener: ((String, File) -> Unit)? = null
    override fun onEvent(version: Int, name: String, path: String) {
        val tempFile = File(config.path)
        val tempConfigName = config.configId
        when {
            // A negative version with no file on disk still reports the missing path, so listeners
            // see deletions. Otherwise, only an existing file is reported.
            version < 0 && !tempFile.exists() && tempConfigName == name -> {
                file = File(config.path)
                listener?.invoke(
                    configName,
                    file
                )
            }
            tempConfigName == name -> {
                if (tempFile.exists()) {
                    file = tempFile
                    listener?.invoke(
                        configName,
                        tempFile
                    )
                }
            }
        }
    }
}
