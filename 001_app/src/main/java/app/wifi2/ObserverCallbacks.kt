/*
 * Holds the callbacks that AvailableHandler and LostHandler invoke, together with an
 * EventBusRegistry resolved from the service container and an atomic flag.
 */
package app.wifi2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Хранит два колбэка и лениво получаемый из контейнера EventBusRegistry.
 */
class ObserverCallbacks(
    onAvailable: () -> Unit,
    onLost: () -> Unit
) {
    val onAvailable: () -> Unit = onAvailable
    val onLost: () -> Unit = onLost
    /**
     * The block given to CommonUtils.lazyInit resolves EventBusRegistry from the registry and
     * throws DefinitionException with the class name if resolve returns null.
     */
    val wifiState: EventBusRegistry by CommonUtils.lazyInit {
        ServiceContainer.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    /**
     * Starts false; because it is an AtomicBoolean, threads can test and set it in one step with
     * compareAndSet.
     */
    val registered = AtomicBoolean(false)
}
