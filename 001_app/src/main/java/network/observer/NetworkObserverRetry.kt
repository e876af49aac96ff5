/*
 * Holds the onRetry action that NetworkRetryHandler runs, an event bus registry resolved lazily
 * from the service container (throwing DefinitionException if absent), and a registration flag
 * starting false.
 */
package network.observer

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean

class NetworkObserverRetry(val onRetry: () -> Unit) {

    internal val lazyService =
        CommonUtils.lazyInit {
            ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
    internal val registered = AtomicBoolean(false)

}
