/*
 * Supplies SystemSettingsReader as a no-argument function; each invoke looks it up again in the
 * root registry and throws DefinitionException if nothing resolves.
 */
package app.bluetooth

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal object SystemSettingsReaderResolver : () -> SystemSettingsReader {
    override fun invoke(): SystemSettingsReader {
        return ServiceContainer.root.registry.createSingleton(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
    }
}
