/*
 * Function object that looks up ExtensionDiscovery in the ServiceContainer registry each time it
 * is invoked, for MESSAGE_TYPE_CLOUD_CONNECT; a null lookup throws DefinitionException.
 */
package com.oplus.peldato.taldalor

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery

object QuavaFenServiceLocator : () -> ExtensionDiscovery {
    override fun invoke(): ExtensionDiscovery {
        return ServiceContainer.registry.container.resolve(ExtensionDiscovery::class.java) ?: run {
            throw DefinitionException("can not resolve class: ${ExtensionDiscovery::class.java.name}")
        }
    }
}
