package settings

import app.error2.MessageException

class IntSettingWriter(
    val settings: SettingsStore?
) {
    /**
     * Forwards to setDeviceScreenState only when a store was supplied, and returns nothing either way.
     */
    fun setIntSetting(intValue: Int) {
        if (settings != null) {
            settings.setDeviceScreenState(intValue)
        } else {
            Result.failure<Unit>(MessageException())
        }
    }
}
