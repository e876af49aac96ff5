/*
 * Looks up the DeviceMgrWrapper in the service container's registry on each call, and throws
 * DefinitionException when none is registered.
 */
package connservice

import di.definition.DefinitionException
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer

internal object DeviceInfoResolver : () -> DeviceMgrWrapper {

    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.scope.registry.get(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
