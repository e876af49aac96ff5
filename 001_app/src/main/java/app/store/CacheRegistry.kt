/*
 * Holds two process-wide concurrent maps, sessions and counters, of Long values per LogEventKey
 * and string.
 */
package app.store

import java.util.concurrent.ConcurrentHashMap

internal object CacheRegistry {
    val sessions = ConcurrentHashMap<LogEventKey, ConcurrentHashMap<String, Long>>()

    val counters = ConcurrentHashMap<LogEventKey, ConcurrentHashMap<String, Long>>()
}
