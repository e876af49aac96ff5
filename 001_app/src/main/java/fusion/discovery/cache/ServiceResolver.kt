/*
 * Resolves the SystemSettingsReader from the service container's registry each time it is invoked,
 * through one shared instance. A missing registration raises DefinitionException with the class
 * name, and never yields null.
 */
package fusion.discovery.cache

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

private class ServiceResolver private constructor() : () -> SystemSettingsReader {

    companion object {
        val instance = ServiceResolver()
    }

    override operator fun invoke(): SystemSettingsReader {
        val resolved = ServiceContainer.container.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        return resolved as SystemSettingsReader
    }
}
