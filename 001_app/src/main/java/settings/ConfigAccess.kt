package settings

/**
 * Keeps the store private and declares no members of its own.
 */
class ConfigAccess(
    private val settings: SettingsStore
)
