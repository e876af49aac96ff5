/*
 * Resolves the DeviceMgrWrapper from the shared service container on each call, throwing
 * DefinitionException with the class name when resolution yields null.
 */
package timesync

import app.devicemgr.DeviceMgrWrapper

import app.di3.ServiceContainer
import di.definition.DefinitionException

object DeviceInfoServiceResolver : Function0<DeviceMgrWrapper>{
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.registry.resolver.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + DeviceMgrWrapper::class.java.getName()
            )
    }
}
