/*
 * Looks up the ToggleHolder from the service container's registry, typed rather than as Any, and
 * throws DefinitionException if it isn't registered.
 */
package boot

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

class ServiceResolver : () -> ToggleHolder {
    override fun invoke(): ToggleHolder {
        return ServiceContainer.instance.container.registry.get(ToggleHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
    }
    companion object {
        val instance = ServiceResolver()
    }
}
