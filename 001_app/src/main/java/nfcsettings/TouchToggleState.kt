package nfcsettings

import settings.SettingsStore

/**
 * The touch-interaction (NFC near interaction) switch over the shared SettingsStore, as the
 * touch availability check reads it.
 */
class TouchToggleState(private val settings: SettingsStore) {
    /** The switch state, or the failure of reading it. */
    val state: Result<Boolean>
        get() = runCatching { settings.isTouchInteractionsToggleChecked }
}
