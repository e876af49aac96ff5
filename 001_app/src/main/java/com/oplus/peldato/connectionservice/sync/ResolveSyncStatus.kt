/*
 * Supplies the ExtensionDiscovery on demand: invoking the shared singleton resolves it from the
 * service container's resolver and throws DefinitionException when no instance is registered.
 */
package com.oplus.peldato.connectionservice.sync

import di.definition.DefinitionException
import app.di3.ServiceContainer
import discovery.usecase.ExtensionDiscovery

internal class ResolveSyncStatus private constructor() : () -> Any {
    override fun invoke() = ServiceContainer.registry.resolver.resolve(ExtensionDiscovery::class.java)
        ?: throw DefinitionException("can not resolve class: ${ExtensionDiscovery::class.java.name}")

    companion object {
        val instance = ResolveSyncStatus()
    }
}
