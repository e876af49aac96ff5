/*
 * Supplies the DeviceFeatureReader registered in the service container. A missing registration
 * throws DefinitionException naming the class, so invoke never returns null despite the nullable
 * Function0 type.
 */
package connection

import app.di3.ServiceContainer
import kotlin.Function0
import peldato.config.DeviceFeatureReader
import di.definition.DefinitionException

object ServiceResolverK : Function0<DeviceFeatureReader?> {
    override fun invoke(): DeviceFeatureReader {
        return ServiceContainer.registry.definitions.resolve(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)

    }
}
