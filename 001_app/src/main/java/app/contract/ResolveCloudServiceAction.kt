/*
 * Resolves DeviceMgrWrapper from the service container's registry and throws DefinitionException
 * when the registry returns null. LocalDeviceTypeLoader uses it as a lazy initializer.
 */
package app.contract

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ResolveCloudServiceAction : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.context.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
