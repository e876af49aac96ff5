/*
 * Holds a lazily created concurrent map with untyped keys and values.
 */
package app.hostconfig

import java.util.concurrent.ConcurrentHashMap

internal object ConfigCache {
    val instances = lazy {
        ConcurrentHashMap<Any, Any>()
    }
}
