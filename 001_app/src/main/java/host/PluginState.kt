/*
 * Declares how a plugin host reports and toggles activity and exposes its data.
 */
package host

import plugindata.PluginData

interface PluginState {
    fun isActive(): Boolean
    fun setActive(active: Boolean)
    fun getData(): PluginData
}
