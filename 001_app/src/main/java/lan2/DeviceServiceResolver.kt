/*
 * Resolves SystemSettingsReader from the root registry on first access, throwing
 * DefinitionException if none is registered.
 */
package lan2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

val deviceService by lazy {
    ServiceContainer.root.registry.getOrNull(SystemSettingsReader::class.java)
        ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
