/*
 * Supplies a lambda that returns a fresh, empty ConcurrentHashMap on every call.
 */
package datasync

object ConcurrentHashMapProvider {
    val instance: () -> Any = { java.util.concurrent.ConcurrentHashMap<Any, Any>() }
}
