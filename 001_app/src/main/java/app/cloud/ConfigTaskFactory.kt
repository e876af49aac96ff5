/*
 * Combines config initialization and error callbacks with creating a ConfigTask from a ConfigItem.
 */
package app.cloud

import app.condition.ConfigItem
import cloudconfig.api.ConfigInitializer
import cloudconfig.api.ErrorListener
import track.event.ConfigTask

interface ConfigTaskFactory : ConfigInitializer, ErrorListener {
    fun createTask(item: ConfigItem): ConfigTask
}
