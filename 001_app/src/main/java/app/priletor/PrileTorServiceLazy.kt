/*
 * Resolves the ConfigWrapperE from the service container, throwing DefinitionException when it is
 * unregistered; PrileTorController holds it behind lazy.
 */
package app.priletor

import app.di3.ServiceContainer
import di.definition.DefinitionException
import settings.ConfigWrapperE

internal val PrileTorServiceLazy: () -> ConfigWrapperE = {
    ServiceContainer.instance.context.registry.get(ConfigWrapperE::class.java)
        ?: throw DefinitionException("can not resolve class: " + ConfigWrapperE::class.java.name)
}
