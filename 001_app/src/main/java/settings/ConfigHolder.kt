package settings

/**
 * Keeps the store private and declares no members of its own.
 */
class ConfigHolder(
    private val settings: SettingsStore
)
