/*
 * A no-argument function object that looks up SystemSettingsReader in the service container on
 * each call, throwing DefinitionException when the resolver returns null.
 */
package app.scan.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object ScanCoreResolver : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
    }
}
