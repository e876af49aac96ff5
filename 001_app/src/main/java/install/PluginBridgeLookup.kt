/*
 * Resolves SystemSettingsReader from the service container's registry on each call, and throws
 * DefinitionException when none is registered.
 */
package install

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object PluginBridgeLookup : () -> SystemSettingsReader {
    override fun invoke(): SystemSettingsReader =
        ServiceContainer.context.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
