/*
 * Looks up the DeviceFeatureReader in the service container's registry scope and throws
 * DefinitionException when none is registered; it serves as a lazy initializer.
 */
package touch.availability

import peldato.config.DeviceFeatureReader
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ResolveSettingsService : () -> DeviceFeatureReader {
    override fun invoke(): DeviceFeatureReader {
        return ServiceContainer.instance.registry.scope.getOrNull(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
    }
}
