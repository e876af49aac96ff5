/*
 * Wraps a PluginState, exposing that same instance through its host property.
 */
package host

class StateHolder(val host: PluginState)
