/*
 * Resolves the DeviceFeatureReader from the root service container's registry, throwing
 * DefinitionException with the class name when the lookup returns null.
 */
package app.senseless

import peldato.config.DeviceFeatureReader
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ResolveDeviceFeatureReaderFunction : Function0<DeviceFeatureReader> {
    override operator fun invoke(): DeviceFeatureReader {
        return ServiceContainer.root.registry.find(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceFeatureReader::class.java.name}")
    }
}
