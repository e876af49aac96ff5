/*
 * Resolves a SystemSettingsReader from the service container's registry on each invocation and
 * throws DefinitionException when the registry returns null.
 */
package app.ble.scan

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object PairedDeviceServiceLocator : () -> SystemSettingsReader {
    override fun invoke(): SystemSettingsReader =
        ServiceContainer.context.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
