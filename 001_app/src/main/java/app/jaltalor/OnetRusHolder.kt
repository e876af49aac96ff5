/*
 * Lazily creates one OnetRusStore backed by onet_service_config_rus in device-protected storage,
 * or in normal storage when that is unavailable.
 */
package app.jaltalor

import android.content.Context
import androidx.core.content.ContextCompat

internal object OnetRusHolder {
    val store: Lazy<OnetRusStore> = lazy(OnetRusStoreFactory)

    fun getStore(): OnetRusStore = store.value

    private object OnetRusStoreFactory : Function0<OnetRusStore> {
        override fun invoke(): OnetRusStore {
            // Delegated local: the container lookup happens on first access on the next line.
            val context by lazy(ContextResolver)
            val protected = ContextCompat.createDeviceProtectedStorageContext(context) ?: context
            val prefs = protected.getSharedPreferences("onet_service_config_rus", Context.MODE_PRIVATE)
            return OnetRusStore(prefs)
        }
    }
}
