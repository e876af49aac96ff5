/*
 * Resolves SystemSettingsReader from the service container registry on each invocation and throws
 * DefinitionException naming the class when it is not registered.
 */
package app.resource

import peldato.config.SystemSettingsReader
import di.definition.DefinitionException
import app.di3.ServiceContainer

object SystemSettingsReaderProvider : () -> SystemSettingsReader {
    override fun invoke(): SystemSettingsReader = ServiceContainer.instance.core.registry.resolve(SystemSettingsReader::class.java) ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
