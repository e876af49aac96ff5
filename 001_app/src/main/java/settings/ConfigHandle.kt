/*
 * Holds a SettingsStore privately and declares no members that use it.
 */
package settings

class ConfigHandle(
    private val settings: SettingsStore
)
