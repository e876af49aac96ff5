package deviceaccess

import app.di3.ServiceContainer
import peldato.config.SystemSettingsReader
import di.definition.DefinitionException

/** Provides the [SystemSettingsReader] service. */
val AppServiceProvider: () -> SystemSettingsReader = {
    ServiceContainer.instance.scope.registry.resolve(SystemSettingsReader::class.java)
        ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
