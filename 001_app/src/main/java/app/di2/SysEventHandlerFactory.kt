package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.events.EventBusRegistry
import hotspot.listener.StateCallback

class SysEventHandlerFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // The StateCallback lookup uses as?, so a registration of the wrong type reaches SharedSteps.failMissingComponent
        // just like a missing one.
        val dependency = registry.container.resolve(StateCallback::class.java) as? StateCallback
        dependency ?: SharedSteps.failMissingComponent(StateCallback::class.java, "can not get the instance: ", "[COMPONENT]")
        return EventBusRegistry(dependency)
    }

    companion object {
        val instance = SysEventHandlerFactory()
    }
}
