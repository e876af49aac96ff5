/*
 * Holds the onLost action that NetworkLostHandler runs, an event bus registry resolved from the
 * service container on demand, and a registration flag that starts false.
 */
package network.observer

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean

class NetworkObserver(val onLost: () -> Unit) {

    companion object {
        const val TAG = "NetworkObserver"
    }

    /**
     * Lookup is deferred, so a missing registry throws DefinitionException on first use rather
     * than at construction.
     */
    internal val lazyService =
        CommonUtils.lazyInit {
            ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
    internal val registered = AtomicBoolean(false)

}
