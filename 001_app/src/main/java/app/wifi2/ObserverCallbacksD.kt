/*
 * Holds the callbacks that AvailableHandlerF and LostHandlerD invoke, together with an
 * EventBusRegistry from the service container and an atomic flag.
 */
package app.wifi2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import fusion.discovery.cache.EmptyAction
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Хранит два колбэка и лениво получаемый из контейнера EventBusRegistry.
 */
class ObserverCallbacksD(
    onAvailable: () -> Unit,
    onLost: EmptyAction
) {
    val onAvailable: () -> Unit = onAvailable
    /**
     * The EmptyAction argument is stored as a plain () -> Unit, which compiles only because
     * EmptyAction is a subtype of that function type.
     */
    val onLost: () -> Unit = onLost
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
