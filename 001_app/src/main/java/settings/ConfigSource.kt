package settings

/**
 * Keeps the store private and declares no members of its own.
 */
class ConfigSource(
    private val settings: SettingsStore
)
