package app.observer

import java.io.Serializable
import settings.SettingsStore

/**
 * The reads the settings observers make on the shared SettingsStore. Its URI getters give the URI
 * string, or a failed Result when the setting has no URI.
 */
@Suppress("UNCHECKED_CAST")
private fun Serializable.asUriResult(): Result<String> = when (this) {
    is String -> Result.success(this)
    is Result<*> -> this as Result<String>
    else -> Result.success(toString())
}

/** The airplane mode setting's URI. */
internal fun SettingsStore.getSerializableO(): Result<String> = airplaneModeUri.asUriResult()

/** The senseless connection switch's URI. */
internal fun SettingsStore.getSerializableR(): Result<String> = senselessConnectionUri.asUriResult()

/** The touch interactions switch's URI. */
internal fun SettingsStore.getSerializableT(): Result<String> = touchInteractionsUri.asUriResult()

/** The setup wizard's "complete" setting's URI. */
internal fun SettingsStore.regSetCompleteUri(): Result<String> = regSetCompleteUri.asUriResult()

/** The quick device connection switch's URI. */
internal fun SettingsStore.quickDeviceSwitchUri(): Result<String> = quickDeviceConnectUri.asUriResult()

/** The multi screen switch's URI. */
internal fun SettingsStore.getMultiScreenUri(): Result<String> = multiScreenDisabledUri.asUriResult()

/** The PrileTor switch's URI. */
internal fun SettingsStore.getPrileTorUri(): Result<String> = prileTorUri.asUriResult()

/** The device config value's URI. */
internal fun SettingsStore.getDeviceConfigUri(): Result<String> = marketContrastCodeUri.asUriResult()

/** The device config value, as bytes. */
internal fun SettingsStore.getDeviceConfigData(): ByteArray = marketContrastCode

internal fun SettingsStore.isPrileTorEnabled(): Boolean = isPrileTorToggleChecked

/** Whether airplane mode is synced, or the failure of reading it. */
internal fun SettingsStore.isEnabledK(): Result<Boolean> = runCatching { isAirplaneModeToggleChecked }
