package service.registry

import app.di3.ComponentRegistry
import service.entry.ServiceEntry
import service.key.ServiceKey

/**
 * Resolves services by key in the program's component registry: the key names the class, and the
 * registered instance of that class is the entry. A class that is unknown or not registered
 * resolves to null.
 */
class ServiceHub(private val registry: ComponentRegistry) {
    fun getResolver(): ServiceHub? = this

    fun resolve(key: ServiceKey): ServiceEntry? {
        val type = runCatching { Class.forName(key.name) }.getOrNull() ?: return null
        val instance: Any = registry.resolveOrNull(type) ?: return null
        return ServiceEntry(key, instance)
    }
}
