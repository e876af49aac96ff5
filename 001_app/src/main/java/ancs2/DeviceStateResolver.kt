/*
 * Supplies the SystemSettingsReader from the ServiceContainer definitions for use through
 * lazy(...). If nothing is registered, it throws DefinitionException naming the class.
 */
package ancs2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object DeviceStateResolver : () -> SystemSettingsReader {
    override fun invoke(): SystemSettingsReader {
        return ServiceContainer.container.definitions.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
