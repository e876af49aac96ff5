package gamemode

import settings.SettingsStore

/**
 * Holds the SettingsStore through which game mode is switched on and off.
 */
class GameModeHolder(val settingsStore: SettingsStore?)
