/*
 * Holds a callback, an event bus registry resolved lazily on first access, and an atomic fired
 * flag that starts false.
 */
package connection.disc

import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

internal class OneShotTrigger(
    val callback: Function0<Unit>,
) {

    internal val busService: EventBusRegistry by lazy(ServiceResolverLambda.instance)

    internal val fired = AtomicBoolean(false)

}
