/*
 * Resolves TapHttp from the service container registry, throwing DefinitionException when no
 * instance is registered.
 */
package com.oplus.peldato.discovery.lanprovider.cloud

import app.di3.ServiceContainer
import di.definition.DefinitionException
import net.jalvovia.TapHttp

internal val ServiceResolver: () -> TapHttp = {
    ServiceContainer.registry.instances.resolve(TapHttp::class.java)
        ?: throw DefinitionException("can not resolve class: ${TapHttp::class.java.name}")
}
