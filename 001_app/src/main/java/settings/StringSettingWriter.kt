package settings

import app.error2.MessageException

class StringSettingWriter(
    val settings: SettingsStore?
) {
    /**
     * Calls setConnectionMode only when a store was supplied, and returns nothing either way.
     */
    fun setStringSetting(key: String) {
        if (settings != null) {
            settings.setConnectionMode(key)
        } else {
            Result.failure<Unit>(MessageException())
        }
    }
}
