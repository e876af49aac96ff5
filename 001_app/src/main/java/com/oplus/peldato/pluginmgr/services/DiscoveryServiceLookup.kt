/*
 * Serves as a lazy initializer that resolves SystemSettingsReader from the shared service
 * container, and throws DefinitionException when no instance is registered instead of returning
 * null.
 */
package com.oplus.peldato.pluginmgr.services

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object DiscoveryServiceLookup : () -> SystemSettingsReader {

    override fun invoke(): SystemSettingsReader {
        return ServiceContainer.registry.container.resolve(SystemSettingsReader::class.java) as SystemSettingsReader?
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
