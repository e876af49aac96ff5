/*
 * Supplies SystemSettingsReader from the service container and throws DefinitionException when it
 * is unresolved. QuickDeviceCheck treats any Exception or Error from this as disabled.
 */
package scan

import app.di3.ServiceContainer
import peldato.config.SystemSettingsReader
import di.definition.DefinitionException

object ServiceResolver : () -> SystemSettingsReader {

    override fun invoke(): SystemSettingsReader {
        return ServiceContainer.scope.resolver.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
