package registry

import settings.SettingsStore

/**
 * The device registry that the container builds per lookup over the shared SettingsStore.
 */
class DeviceRegistry(val settingsStore: SettingsStore?)
