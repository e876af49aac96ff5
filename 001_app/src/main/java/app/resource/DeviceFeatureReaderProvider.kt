/*
 * Resolves the DeviceFeatureReader from the service container registry on each call; a missing
 * registration raises DefinitionException naming that class.
 */
package app.resource

import peldato.config.DeviceFeatureReader
import di.definition.DefinitionException
import app.di3.ServiceContainer

object DeviceFeatureReaderProvider : () -> DeviceFeatureReader {
    override fun invoke(): DeviceFeatureReader = ServiceContainer.instance.core.registry.resolve(DeviceFeatureReader::class.java) ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
}
