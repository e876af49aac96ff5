/*
 * Resolves SupportedLinkReader from the service registry on every call and throws
 * DefinitionException naming the class when none is registered.
 */
package lan2

import di.definition.DefinitionException
import app.di3.ServiceContainer
import peldato.config.SupportedLinkReader

object PrivacyConfigResolver : () -> SupportedLinkReader {
    override fun invoke(): SupportedLinkReader {
        return ServiceContainer.registry.resolve(SupportedLinkReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
    }
}
