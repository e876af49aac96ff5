/*
 * Shared screen-power state: the listeners and the screenOn flag that ScreenOnHandler and
 * ScreenOffHandler update, plus a lazily resolved event bus.
 */
package app.bluetooth

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import java.util.concurrent.CopyOnWriteArrayList

internal object PowerUtils {
    val listeners = CopyOnWriteArrayList<ScreenStateListener>()

    private val powerResolver = lazy {
        ServiceContainer.root.registry.createSingleton(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
    }

    /** The event bus that the screen handlers (ScreenOnHandler, ScreenOffHandler) subscribe to. */
    val eventBusRegistry: EventBusRegistry get() = powerResolver.value

    /**
     * Volatile so the handlers' writes are visible to other threads, and it starts true until the
     * first screen-off event.
     */
    @Volatile
    var screenOn = true

    interface ScreenStateListener {
        fun onScreenStateChanged(isScreenOn: Boolean)
    }
}
