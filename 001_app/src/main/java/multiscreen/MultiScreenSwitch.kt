package multiscreen

import app.error2.MessageException
import settings.SettingsStore

/**
 * The multi-screen switch, read from the SettingsStore: on while multi screen is not disabled.
 * Callers read it as isEnabled(), isSwitchOn() or isOpenMultiScreen; all three give one answer.
 */
class MultiScreenSwitch(private val settingsStore: SettingsStore?) {

    /** Success(true) while multi screen is on; a failure when no SettingsStore was registered. */
    fun isEnabled(): Result<Boolean> =
        settingsStore?.let { Result.success(!it.isMultiScreenDisabled) } ?: Result.failure(MessageException())

    fun isSwitchOn(): Result<Boolean> = isEnabled()

    val isOpenMultiScreen: Result<Boolean>
        get() = isEnabled()
}
