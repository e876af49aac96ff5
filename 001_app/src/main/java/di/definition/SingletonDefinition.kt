/*
 * Builds the instance once under a lock and returns that same instance on every later call.
 */
package di.definition

import app.di3.ComponentRegistry

class SingletonDefinition<T>(definition: Definition<T>) : BaseDefinition<T>(definition) {

    @Volatile
    var instance: T? = null
    val lock: Any = Any()

    /**
     * Does not store what it builds; only create caches the result.
     */
    fun createInstance(di: ComponentRegistry): T {
        return instance ?: run {
            definition.createRule.invoke(di)
        }
    }

    override fun create(di: ComponentRegistry): T {
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = createInstance(di)
                }
            }
        }
        return instance as T
    }
}
