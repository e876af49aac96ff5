/*
 * Supplies a new, empty ConcurrentHashMap keyed and valued by Any each time it is invoked.
 */
package app.falsecount

import java.util.concurrent.ConcurrentHashMap

internal object ConcurrentMapFactory : () -> ConcurrentHashMap<Any, Any> {
    operator override fun invoke(): ConcurrentHashMap<Any, Any> {
        return ConcurrentHashMap()
    }
}
