/*
 * Resolves the SupportedLinkReader from the ServiceContainer registry on each call, throwing
 * DefinitionException with the class name if none is found.
 */
package quickconnect2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader

internal object ConfigProvider : () -> SupportedLinkReader {
    override fun invoke(): SupportedLinkReader =
        ServiceContainer.getRegistry().resolver.resolve(SupportedLinkReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
}
