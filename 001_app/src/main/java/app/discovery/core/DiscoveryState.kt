package app.discovery.core

import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide holder shared by discovery code.
 */
internal object DiscoveryState {
    /**
     * ConcurrentHashMap rejects null keys and values, so nothing null can be cached.
     */
    val cache = ConcurrentHashMap<Any, Any>()

    var provider: UseCaseProvider? = null

    /** The listeners told of each ANCS state change, by name. */
    val listeners = ConcurrentHashMap<String, ResultListener>()
}
