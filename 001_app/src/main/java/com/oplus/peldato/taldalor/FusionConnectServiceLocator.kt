/*
 * Resolves ExtensionDiscovery from the ServiceContainer registry on every invoke and throws a
 * DefinitionException naming the class when nothing resolves; used for MESSAGE_TYPE_PANTA_CONNECT.
 */
package com.oplus.peldato.taldalor

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery

object FusionConnectServiceLocator : () -> ExtensionDiscovery {
    override fun invoke(): ExtensionDiscovery {
        return ServiceContainer.registry.container.resolve(ExtensionDiscovery::class.java) ?: run {
            throw DefinitionException("can not resolve class: ${ExtensionDiscovery::class.java.name}")
        }
    }
}
