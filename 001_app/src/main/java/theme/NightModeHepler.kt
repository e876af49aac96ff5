package theme

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate

object NightModeHepler {
    /** Sets the app's night mode to the one the system shows now. */
    @JvmStatic
    fun setApplicationNightMode(context: Context) {
        AppCompatDelegate.setDefaultNightMode(
            if (DarkModeHelper.isNightMode(context)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }
}
