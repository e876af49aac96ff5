package connection.connector

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader

/**
 * Being a function type, it can be passed as a () -> SupportedLinkReader. Each call looks the
 * reader up again.
 */
object ServiceResolver : () -> SupportedLinkReader {
    // Looks the reader up in the root scope and fails when none is registered.
    override fun invoke(): SupportedLinkReader {
        return ServiceContainer.container.rootScope.getOrNull(SupportedLinkReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
    }
}
