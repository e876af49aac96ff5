package deviceid

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.ContextCompat

/**
 * Opens the fast pair preferences, using device protected storage when it is available.
 */
object CaltaVoPreferencesProvider : () -> SharedPreferences {
    /**
     * Device protected storage can be read before the user unlocks the device. When that context
     * is null, the regular context is used.
     */
    override fun invoke(): SharedPreferences {
        val context = lazy(ContextResolver).value
        val deviceProtectedContext = ContextCompat.createDeviceProtectedStorageContext(context)
        return (deviceProtectedContext ?: context).getSharedPreferences("fast_pair_sdk_preferences", Context.MODE_PRIVATE)
    }
}
