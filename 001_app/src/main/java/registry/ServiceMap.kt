package registry

import java.util.concurrent.ConcurrentHashMap

/**
 * The services of a locator, keyed by the fully qualified name of the class they were registered
 * under.
 */
class ServiceMap {
    val services = ConcurrentHashMap<String, Any>()

    /** Registers service under serviceClass; a null service removes the entry. */
    fun <T> put(serviceClass: Class<T>, service: T) {
        if (service == null) services.remove(serviceClass.name) else services[serviceClass.name] = service
    }
}
