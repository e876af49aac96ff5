/*
 * Provides SystemSettingsReader on demand by looking it up in the container held by
 * ServiceContainer.instance, and throws DefinitionException instead of ever returning null.
 */
package app.bluetooth.filters

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

class BleClassResolver : Function0<SystemSettingsReader> {
    override fun invoke(): SystemSettingsReader {
        val requireScope = ServiceContainer.instance
        val classResolver = requireScope.registry.container
        val resolve = classResolver.resolve(SystemSettingsReader::class.java)
        // A null lookup result means no definition is registered, so the error names the class
        // that could not be resolved.
        if (resolve == null) throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        return resolve
    }
}
