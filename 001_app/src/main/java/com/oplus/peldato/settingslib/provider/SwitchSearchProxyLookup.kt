/*
 * When invoked, resolves SearchProviderProxy from the ServiceContainer registry, throwing
 * DefinitionException with the class name if it is not registered.
 */
package com.oplus.peldato.settingslib.provider

import di.definition.DefinitionException
import search.SearchProviderProxy
import app.di3.ServiceContainer

object SwitchSearchProxyLookup: () -> SearchProviderProxy {

    override fun invoke(): SearchProviderProxy {
        return ServiceContainer.instance.container.registry.resolve(SearchProviderProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + SearchProviderProxy::class.java.name)
    }
}
