/*
 * Lazily builds a single OafRusStore over the OafRusPreferences file in device-protected storage.
 * The Context is resolved from the service container only when the store is first requested.
 */
package app.jaltalor

import android.content.Context
import androidx.core.content.ContextCompat

internal object OafRusHolder {
    val store: Lazy<OafRusStore> = lazy(OafRusStoreFactory)

    fun getStore(): OafRusStore = store.value

    private object OafRusStoreFactory : Function0<OafRusStore> {
        override fun invoke(): OafRusStore {
            val context by lazy(OafContextResolver)
            // ContextCompat returns null where device-protected storage is unsupported, so the
            // normal context is used instead.
            val protected = ContextCompat.createDeviceProtectedStorageContext(context) ?: context
            return OafRusStore(protected.getSharedPreferences("OafRusPreferences", Context.MODE_PRIVATE))
        }
    }
}
