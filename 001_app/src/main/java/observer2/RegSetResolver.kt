/*
 * Finds the EventBusRegistry in the shared service container for RegSetObserver's lazy field; if
 * nothing is registered it throws DefinitionException naming the class.
 */
package observer2

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import kotlin.jvm.internal.Lambda

public object RegSetResolver : Lambda<EventBusRegistry>(0), Function0<EventBusRegistry> {

    public override operator fun invoke(): EventBusRegistry {
        return ServiceContainer.instance.context.registry.find(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
}
