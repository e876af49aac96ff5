/*
 * Resolves the DeviceIdsWrapper, which is LocalDeviceId's GUID source, from the ServiceContainer.
 * A missing definition throws DefinitionException naming the class.
 */
package deviceid

import app.di3.ServiceContainer
import app.util.DeviceIdsWrapper
import di.definition.DefinitionException

object GuidProviderResolver : () -> DeviceIdsWrapper {
    override fun invoke(): DeviceIdsWrapper {
        return ServiceContainer.container.definitions.resolve(DeviceIdsWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceIdsWrapper::class.java.name)
    }
}
