/*
 * Supplies the SystemSettingsReader for AppStateListener: invoking the shared singleton resolves
 * it from the service container and throws DefinitionException when it is not registered.
 */
package com.oplus.peldato.connectivity.ble

import peldato.config.SystemSettingsReader
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal class ResolveAppStateSource private constructor() : () -> Any {
    override fun invoke() = ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
        ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")

    companion object {
        val instance = ResolveAppStateSource()
    }
}
