package app.sdk

import android.content.SharedPreferences
import app.device6.AppContextHolder

/**
 * The push message SDK's own preferences (such as the cipher that last decrypted a message);
 * null while the application context cannot be had.
 */
class SdkPreferences private constructor() {

    fun getPreferences(): SharedPreferences? =
        runCatching { AppContextHolder.getAppContext().getSharedPreferences(NAME, 0) }.getOrNull()

    class Holder {
        companion object {
            @JvmField
            val INSTANCE: SdkPreferences = SdkPreferences()
        }
    }

    private companion object {
        const val NAME = "push_sdk_preferences"
    }
}
