// Stand-in for the quick-settings plug-in's switch data (the plug-in is not here): the title and
// summary strings of a settings switch, whether it can be changed, and its state.
package quicksettings

import plugindata.PluginData

data class SwitchData(
    val title: Int,
    val summary: Int,
    val enable: Boolean,
    val state: Boolean
) : PluginData
