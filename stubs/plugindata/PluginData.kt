// Stand-in for the data type of the quick-device-connect plug-in that the host loads
// (host.PluginState.getData). The plug-in is not here; no caller reads a member of it.
package plugindata

interface PluginData
