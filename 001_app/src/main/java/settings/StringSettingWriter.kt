package settings

import app.error2.MessageException

class StringSettingWriter(
    private val settings: SettingsStore?
) {
    /**
     * Calls containsKey only when a store was supplied, and returns nothing either way.
     */
    fun setStringSetting(key: String) {
        if (settings != null) {
            settings.containsKey(key)
        } else {
            Result.failure<Unit>(MessageException())
        }
    }
}
