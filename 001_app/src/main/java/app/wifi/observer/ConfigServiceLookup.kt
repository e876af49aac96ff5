package app.wifi.observer

import app.di3.ServiceContainer
import peldato.config.SystemSettingsReader
import di.definition.DefinitionException

/** Resolves the [SystemSettingsReader] from the service container. */
internal val ConfigServiceLookup: () -> SystemSettingsReader = {
    ServiceContainer.instance.scope.registry.resolve(SystemSettingsReader::class.java)
        ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
