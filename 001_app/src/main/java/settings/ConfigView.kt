package settings

/**
 * Keeps the store private and declares no members of its own.
 */
class ConfigView(
    private val settings: SettingsStore
)
