/*
 * A no-argument function object that resolves SupportedLinkReader from the service container on
 * each call, throwing DefinitionException when the resolver returns null.
 */
package app.scan.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader

object ScanSettingsResolver : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.registry.resolver.resolve(SupportedLinkReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SupportedLinkReader::class.java.name}")
    }
}
