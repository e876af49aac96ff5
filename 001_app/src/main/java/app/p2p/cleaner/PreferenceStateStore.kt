/*
 * Keeps integer states in the private shared preferences file named cleaner, using a Context taken
 * from the service container.
 */
package app.p2p.cleaner

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

class PreferenceStateStore : StateStore {

    /**
     * Because resolution is lazy, a missing Context throws DefinitionException only at the first
     * save or get.
     */
    private val contextProvider = lazy {
        ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override suspend fun saveState(stateInfo: Int, key: String) {
        contextProvider.value.getSharedPreferences("cleaner", Context.MODE_PRIVATE)
            .edit()
            .putInt(key, stateInfo)
            .apply()
    }

    /**
     * Returns 0 for a key that was never saved.
     */
    override fun get(key: String): Int {
        return contextProvider.value.getSharedPreferences("cleaner", Context.MODE_PRIVATE)
            .getInt(key, 0)
    }

}
