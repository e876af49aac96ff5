package app.store

import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide concurrent maps; ConcurrentHashMap rejects null keys and values.
 */
internal object CacheRegistry {
    val sessions = ConcurrentHashMap<Any, Any>()

    val counters = ConcurrentHashMap<Any, Any>()
}
