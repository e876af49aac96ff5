/*
 * A function object that resolves SystemSettingsReader from the service container on each call,
 * throwing DefinitionException when the resolver returns null.
 */
package app.scan.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object ScanServiceResolver : () -> Any {
    override fun invoke(): Any = ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
        ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
}
