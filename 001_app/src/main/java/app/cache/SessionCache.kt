/*
 * Caches one TraceSessionState per non-blank product id behind weak references, so a state nobody
 * else holds can be collected.
 */
package app.cache

import logging.Logger2
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import trace.TraceSessionState

object SessionCache {

    private val instances by lazy {
        ConcurrentHashMap<String, WeakReference<TraceSessionState>>()
    }

    internal fun getOrCreate(productId: String, logger: Logger2?): TraceSessionState {
        if (productId.isBlank()) throw IllegalArgumentException("productId can not be blank!")
        val map = instances
        val ref = map[productId]
        // A missing entry or a collected referent falls through, and the new state replaces the
        // stale entry.
        ref?.get()?.let { return it }
        val created = TraceSessionState(logger)
        map[productId] = WeakReference(created)
        return created
    }
}
