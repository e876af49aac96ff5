/*
 * Resolves the SystemSettingsReader from the service registry each time it is invoked, and throws
 * DefinitionException when the registry cannot resolve one.
 */
package app.receiver

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object DependencyLookup {
    val instance: () -> SystemSettingsReader = { 
        ServiceContainer.registry.classLookup.resolve(SystemSettingsReader::class.java) 
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
