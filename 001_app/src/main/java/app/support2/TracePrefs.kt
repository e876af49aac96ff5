/*
 * Opens the private "utrace" SharedPreferences lazily, once, and returns null while
 * UserUnlockManager reports the user as locked.
 */
package app.support2

import android.content.Context
import android.content.SharedPreferences
import com.oplus.utrace.utils.UserUnlockManager

object TracePrefs {
    private const val PREFNAME = "utrace"
    private var prefs: SharedPreferences? = null
    fun getPreferences(context: Context?): SharedPreferences? {
        // The first call after unlock needs a non-null context, and the second null check stops
        // two threads from opening it twice.
        if (prefs == null && UserUnlockManager.isUserUnlocked()) {
            synchronized(this) {
                if (prefs == null) {
                    prefs = context!!.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE)
                }
            }
        }
        return prefs
    }
}
