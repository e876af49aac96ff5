/*
 * Holds the single callback that AvailableHandlerC and AvailableHandlerD invoke, with no lost
 * callback, together with an EventBusRegistry from the container and an atomic flag.
 */
package app.wifi2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Хранит один колбэк и лениво получаемый из контейнера EventBusRegistry.
 */
class ObserverSingleCallback(
    onAvailable: () -> Unit
) {
    val onAvailable: () -> Unit = onAvailable
    /**
     * Throws DefinitionException with the class name when the registry returns null for
     * EventBusRegistry.
     */
    val wifiState: EventBusRegistry by CommonUtils.lazyInit {
        ServiceContainer.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    /**
     * Starts false and can be flipped atomically with compareAndSet.
     */
    val registered = AtomicBoolean(false)
}
