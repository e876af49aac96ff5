/*
 * Supplies a SupportedLinkReader as a no-argument function by looking it up in the shared service
 * container registry, and throws DefinitionException when none is found.
 */
package discovery.lan

import peldato.config.SupportedLinkReader
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ServiceResolver : (() -> SupportedLinkReader) {
    override fun invoke(): SupportedLinkReader {
        return ServiceContainer.container.registry.find(SupportedLinkReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SupportedLinkReader::class.java.name}")
    }
}
