/*
 * Supplies a lambda that creates a new, empty ConcurrentHashMap on every call.
 */
package datasync

object ConcurrentHashMapFactory {
    val instance: () -> Any = { java.util.concurrent.ConcurrentHashMap<Any, Any>() }
}
