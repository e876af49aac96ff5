/*
 * Supplies the ListenerProxy on demand: invoking the shared singleton resolves it from the service
 * container's resolver and throws DefinitionException when nothing is registered.
 */
package com.oplus.peldato.connectionservice.sync

import datasync.ListenerProxy
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal class ResolveSyncHost private constructor() : () -> Any {
    override fun invoke() = ServiceContainer.registry.resolver.resolve(ListenerProxy::class.java)
        ?: throw DefinitionException("can not resolve class: ${ListenerProxy::class.java.name}")

    companion object {
        val instance = ResolveSyncHost()
    }
}
