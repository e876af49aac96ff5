package gamemode

import settings.SettingsStore

/**
 * Holds the SettingsStore through which game mode is switched on and off.
 */
class GameModeHolder(val settingsStore: SettingsStore?) {
    /** The store, under the name the statistics reporter reads game mode through. */
    val gameMode: SettingsStore?
        get() = settingsStore
}
