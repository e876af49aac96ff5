/*
 * Creates a fresh empty ConcurrentHashMap per call, suited to lazy initializers.
 */
package app.discovery2

import java.util.concurrent.ConcurrentHashMap

object ConcurrentMapFactory : () -> Any {

    override fun invoke(): Any = ConcurrentHashMap<Any, Any>()
}
