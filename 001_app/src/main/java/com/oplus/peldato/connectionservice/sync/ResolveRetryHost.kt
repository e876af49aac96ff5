/*
 * Supplies the DeviceIdsWrapper on demand: invoking the shared singleton resolves it from the
 * service container's resolver and throws DefinitionException when no instance is registered.
 */
package com.oplus.peldato.connectionservice.sync

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.util.DeviceIdsWrapper

internal class ResolveRetryHost private constructor() : () -> Any {
    override fun invoke() = ServiceContainer.registry.resolver.resolve(DeviceIdsWrapper::class.java)
        ?: throw DefinitionException("can not resolve class: ${DeviceIdsWrapper::class.java.name}")

    companion object {
        val instance = ResolveRetryHost()
    }
}
