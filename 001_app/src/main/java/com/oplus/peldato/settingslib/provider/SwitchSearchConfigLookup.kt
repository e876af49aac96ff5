/*
 * When invoked, resolves SystemSettingsReader from the ServiceContainer registry or throws
 * DefinitionException naming the class; used lazily by the search indexables provider.
 */
package com.oplus.peldato.settingslib.provider

import peldato.config.SystemSettingsReader
import di.definition.DefinitionException
import app.di3.ServiceContainer

object SwitchSearchConfigLookup: () -> SystemSettingsReader {

    override fun invoke(): SystemSettingsReader {
        return ServiceContainer.instance.container.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
