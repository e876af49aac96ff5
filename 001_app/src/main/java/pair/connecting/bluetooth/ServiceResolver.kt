package pair.connecting.bluetooth

import app.toggle.ToggleHolder
import di.definition.DefinitionException
import app.di3.ServiceContainer

private object ServiceResolver : () -> Any by {
    ServiceContainer.container.registry.resolve(ToggleHolder::class.java)
        ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
}
