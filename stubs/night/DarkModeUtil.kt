// Stand-in for the UI kit's dark-mode helper (no registry serves it): a context is in dark mode
// when its configuration's night bits say so.
package night

import android.content.Context
import android.content.res.Configuration

object DarkModeUtil {
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
