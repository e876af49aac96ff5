/*
 * Caches one "super_touch_share" SharedPreferences opened from a device-protected context, using
 * double-checked locking. The first call's context decides it, and later arguments are ignored.
 */
package app.share.support

import android.content.Context
import android.content.SharedPreferences
import app.di3.ServiceContainer
import app.util2.AppContextUtils
import di.definition.DefinitionException

object SuperTouchPreferences {
    internal val context: Context by lazy {
        ServiceContainer.instance.container.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    private var preferences: SharedPreferences? = null
    fun getPreferences(context: Context?): SharedPreferences {
        if (preferences == null) {
            synchronized(this) {
                if (preferences == null) {
                    preferences = if (context == null) null else AppContextUtils.getDeviceProtectedContext(context)?.getSharedPreferences("super_touch_share", Context.MODE_PRIVATE)
                }
            }
        }
        // If the first call passed null, or the helper returned null, this throws
        // NullPointerException, and later calls try again.
        return preferences!!
    }
}
