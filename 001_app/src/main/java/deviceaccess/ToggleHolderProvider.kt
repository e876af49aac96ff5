package deviceaccess

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

/** Provides the [ToggleHolder] service. */
val ToggleHolderProvider: () -> ToggleHolder = {
    ServiceContainer.instance.scope.registry.resolve(ToggleHolder::class.java)
        ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
}
