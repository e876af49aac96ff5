/*
 * Resolves the registered SupportedLinkReader as a no-argument function, which makes it usable as
 * a lazy initializer. It throws DefinitionException when none is registered.
 */
package app.filter2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader

object ConfigLookup : () -> SupportedLinkReader {
    override fun invoke(): SupportedLinkReader {
        return ServiceContainer.context.registry.find(SupportedLinkReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
    }
}
