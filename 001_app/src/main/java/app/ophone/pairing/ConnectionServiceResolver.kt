/*
 * Fetches the DeviceFeatureReader from the service container's scope whenever invoked; a missing
 * registration raises DefinitionException with the class name.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader

internal object ConnectionServiceResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.registry.scope.getOrNull(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceFeatureReader::class.java.name}")
}
