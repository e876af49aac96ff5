package quickconnect2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.scan.filter.GameModeOffHandler
import app.scan.filter.GameModeOnHandler
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds an on and an off callback together with a lazily resolved [EventBusRegistry].
 *
 * @property onTurnedOn Callback for the on event.
 * @property onTurnedOff Callback for the off event.
 */
class QuickConnectCallbacks(
    onTurnedOnAction: GameModeOnHandler,
    onTurnedOffAction: GameModeOffHandler
) {
    val onTurnedOn: () -> Unit = onTurnedOnAction
    val onTurnedOff: () -> Unit = onTurnedOffAction
    /**
     * The lookup runs inside the lazyInit block, not in the constructor. A missing
     * EventBusRegistry throws DefinitionException rather than giving null.
     */
    val serviceLazy = CommonUtils.lazyInit {
        val obj =
            ServiceContainer.registry.rootScope.resolve(
                EventBusRegistry::class.java
            )

        // Fail fast if the service can't be found.
        obj ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    /**
     * Starts false, so the first compareAndSet(false, true) succeeds and later ones fail. This
     * lets only one caller run a one-time start.
     */
    val started = AtomicBoolean(false)
}
