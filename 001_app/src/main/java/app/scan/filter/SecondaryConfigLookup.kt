/*
 * Resolves the SupportedLinkReader from the service container when invoked and throws
 * DefinitionException if the resolver returns null, for callers to catch.
 */
package app.scan.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader

internal object SecondaryConfigLookup : () -> Any {
    override fun invoke() =
        ServiceContainer.registry.resolver.resolve(SupportedLinkReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SupportedLinkReader::class.java.name}")
}
