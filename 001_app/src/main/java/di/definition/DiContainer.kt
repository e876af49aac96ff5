package di.definition

import app.di3.ComponentRegistry

class DiContainer(val scope: ComponentRegistry) {

    val definitions: HashMap<String, BaseDefinition<*>> = HashMap<String, BaseDefinition<*>>()

    fun <T> get(c: Class<T>): T {
        // Keys must be stored in the same Class.name form to match.
        val name = c.name
        // Each lookup calls create, so factories rebuild while singletons reuse.
        return definitions.get(name)?.let { definition ->
            definition.create(scope) as? T
        } as T
    }

    // The callers name the same lookup in several ways; each one is get: the instance, or null
    // when nothing is registered for the class.
    fun <T> resolve(c: Class<T>): T = get(c)
    fun <T> find(c: Class<T>): T? = get(c)
    fun <T> getOrNull(c: Class<T>): T? = get(c)
    fun <T> resolveOrNull(c: Class<T>): T? = get(c)
    fun <T> resolveInstance(c: Class<T>): T = get(c)
    fun <T> findInstance(c: Class<T>): T = get(c)
    fun <T> resolveService(c: Class<T>): T = get(c)
    fun <T> resolveInstanceService(c: Class<T>): T = get(c)
    fun <T> createSingleton(c: Class<T>): T = get(c)
    fun <T> getDefinition(c: Class<T>): T = get(c)
    fun <T> getService(c: Class<T>): T = get(c)
    fun <T> instance(c: Class<T>): T = get(c)
    inline fun <reified T> resolve(): T = get(T::class.java)
    inline fun <reified T> get(): T = get(T::class.java)
}
