/*
 * Looks up ServiceDiscovery2 in the ServiceContainer registry on each invoke, for the unbind
 * command, and throws DefinitionException naming the class when the lookup yields null.
 */
package com.oplus.peldato.taldalor

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ServiceDiscovery2

object UnbindIosServiceLocator : () -> ServiceDiscovery2 {
    override fun invoke(): ServiceDiscovery2 {
        return ServiceContainer.registry.container.resolve(ServiceDiscovery2::class.java) ?: run {
            throw DefinitionException("can not resolve class: ${ServiceDiscovery2::class.java.name}")
        }
    }
}
