/*
 * Resolves the SystemSettingsReader from the service container on each invocation and throws
 * DefinitionException when the resolver returns null, so callers must catch it.
 */
package app.scan.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal object SettingsServiceLookup : () -> Any {
    override fun invoke() =
        ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
}
