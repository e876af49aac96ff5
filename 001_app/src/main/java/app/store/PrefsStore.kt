package app.store

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap
import app.di3.ServiceContainer
import app.util2.AppContextUtils
import di.definition.DefinitionException

internal object PrefsStore {
    private val prefsByKey = ConcurrentHashMap<String, SharedPreferences>()

    private val contextHolder: Lazy<Context> = lazy(ContextProvider)

    fun getDailyCount(key: String): Int {
        return getPreferences(getContext(), "PeldaToDailyPreferences").getInt(key, 0)
    }

    /**
     * Only the first successful call for a key creates its instance. Later calls with that key
     * return it whatever context they pass.
     */
    fun getPreferences(context: Context?, key: String): SharedPreferences {
        // Checked again under the lock so that concurrent first calls create only one instance.
        if (prefsByKey[key] == null) {
            synchronized(this) {
                if (prefsByKey[key] == null) {
                    val safeContext = if (context == null) {
                        null
                    } else {
                        AppContextUtils.getDeviceProtectedContext(
                            context
                        )
                    }
                    val prefs = safeContext?.getSharedPreferences(key, Context.MODE_PRIVATE)
                    prefs?.let { prefsByKey[key] = it }
                }
            }
        }
        // Throws NullPointerException if no call has yet supplied a non-null context for this key.
        return prefsByKey[key]!!
    }

    /** getPreferences under the name some callers use. */
    fun getSharedPreferences(context: Context?, key: String): SharedPreferences = getPreferences(context, key)

    fun getContext(): Context {
        return contextHolder.value
    }

    /**
     * Resolved once through contextHolder; throws DefinitionException when the registry has no
     * Context.
     */
    object ContextProvider : () -> Context {
        override fun invoke(): Context {
            return ServiceContainer.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
    }
}
