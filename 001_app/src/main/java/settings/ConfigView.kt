package settings

/**
 * Hands the store on to the settings observer that reads it; declares no members of its own.
 */
class ConfigView(
    val uriProvider: SettingsStore
)
