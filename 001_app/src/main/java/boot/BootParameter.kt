/*
 * Wraps the boot preferences. Both OTA flags are read once, at construction, so later setFlag
 * calls don't change them on this instance.
 */
package boot

import android.content.SharedPreferences

class BootParameter(private val sharedPreferences: SharedPreferences) {

    val otaUpdateForSwitch: Boolean = sharedPreferences.getBoolean("otaUpdateForSwitch", false)
    val otaUpdateForSwitchNew: Boolean = sharedPreferences.getBoolean("otaUpdateForSwitchNew", false)

    @Synchronized
    fun setFlag(key: String) {
        val action = BooleanPutter(key)
        val editor = sharedPreferences.edit()
        action(editor)
        editor.apply()
    }
}
