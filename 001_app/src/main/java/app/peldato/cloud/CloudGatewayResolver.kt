/*
 * Fetches the SupportedLinkReader registered in the service container and returns it as Any?, or
 * throws DefinitionException naming that class when the registry has none.
 */
package app.peldato.cloud

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader

object CloudGatewayResolver : Function0<Any?> {
            override fun invoke(): Any? =
                ServiceContainer.scope.registry.getOrNull(SupportedLinkReader::class.java)
                    ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
        }
