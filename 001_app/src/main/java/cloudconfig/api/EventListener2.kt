/*
 * Listener contract for coded events that carry a message and string data. It also holds a
 * ViewFactory interface and a shared default factory that builds a listener from the numeric type
 * of a ConfigSetting.
 */
package cloudconfig.api

import android.content.Context
import app.cloudconfig.client.EntityDbProvider
import app.cloudconfig.client.FileConfigWatcher
import app.cloudconfig.client.ManifestLoader
import app.condition.ConfigSetting

interface EventListener2<T> {

    fun onEvent(code: Int, message: String, data: String)

    class Factories {
        companion object {
            @JvmField
            val defaultFactory: ViewFactory<Any> = object : ViewFactory<Any> {
                override fun create(context: Context, setting: ConfigSetting): EventListener2<Any> {
                    // Type 1 gives EntityDbProvider, 2 gives FileConfigWatcher and 3 gives
                    // ManifestLoader; any other value, such as 0, falls back to EntityDbProvider.
                    return when (setting.type) {
                        1 -> EntityDbProvider(context, setting)
                        2 -> FileConfigWatcher(setting)
                        3 -> ManifestLoader(setting)
                        else -> EntityDbProvider(context, setting)
                    }
                }
            }
        }
    }

    interface ViewFactory<T> {
        fun create(context: Context, setting: ConfigSetting): EventListener2<T>
    }
}
