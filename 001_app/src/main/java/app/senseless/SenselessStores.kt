/*
 * Holds the two senseless preference stores as process-wide singletons. One records connection
 * times and the other holds a blacklist set by the user. Each is created lazily on first access
 * from the registered Context. Both use device-protected storage, which stays readable before the
 * user first unlocks. They fall back to the plain context when ContextCompat returns no protected
 * context.
 */
package app.senseless

import android.content.Context
import androidx.core.content.ContextCompat
import di.definition.DefinitionException
import app.di3.ServiceContainer

object SenselessStores {
    /**
     * The registry lookup happens on the first call, not at object load. A missing Context then
     * throws DefinitionException from that call.
     */
    private val connectedTimeStore by lazy {
        val context: Context = ServiceContainer.current.graph.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        // ContextCompat returns null on platform versions without device-protected storage, and
        // the elvis operator below falls back to the normal context.
        val protectedContext = ContextCompat.createDeviceProtectedStorageContext(context)
        SenselessConnectionTimeStore(
            (protectedContext ?: context).getSharedPreferences(
                "senseless_connected_time_record",
                Context.MODE_PRIVATE
            )
        )
    }

    /**
     * This uses a separate preferences file, so clearing one store does not touch the other.
     */
    private val blacklistStore by lazy {
        val context: Context = ServiceContainer.current.graph.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        val protectedContext = ContextCompat.createDeviceProtectedStorageContext(context)
        SenselessPrefsStore(
            (protectedContext ?: context).getSharedPreferences(
                "senseless_blacklist_by_user",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    fun connectedTimeStore(): SenselessConnectionTimeStore {
        return connectedTimeStore
    }

    @JvmStatic
    fun blacklistStore(): SenselessPrefsStore {
        return blacklistStore
    }
}
