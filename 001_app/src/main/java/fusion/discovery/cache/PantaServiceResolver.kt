/*
 * Looks up the ToggleHolder in the service container's registry on every call, through one shared
 * instance. It throws DefinitionException naming the class when nothing is registered.
 */
package fusion.discovery.cache

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

private class PantaServiceResolver private constructor() : () -> ToggleHolder {

    companion object {
        val instance = PantaServiceResolver()
    }

    override operator fun invoke(): ToggleHolder {
        val resolved = ServiceContainer.container.registry.resolve(ToggleHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
        return resolved as ToggleHolder
    }
}
