/*
 * Resolves SystemSettingsReader from the shared service registry on each call, and throws
 * DefinitionException naming the class when it is not registered.
 */
package app.connection.server

import app.di3.ServiceContainer
import peldato.config.SystemSettingsReader
import di.definition.DefinitionException

/** A simple service locator utility for resolving dependencies */
internal object ScpFeatureLocator {
    fun getSystemSettingsReader(): SystemSettingsReader {
        return ServiceContainer.context.registry.getOrNull(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
