/*
 * Looks up the ToggleHolder in the shared service container on each call, and throws
 * DefinitionException when it isn't registered.
 */
package pair.connecting.bluetooth

import app.toggle.ToggleHolder
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ServiceResolver : () -> Any by {
    ServiceContainer.container.registry.resolve(ToggleHolder::class.java)
        ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
}
