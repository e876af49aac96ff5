/*
 * Fetches DeviceMgrWrapper from the root service container's registry; a null lookup throws
 * DefinitionException naming the missing class.
 */
package app.senseless

import di.definition.DefinitionException
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer

object ResolveDeviceMgrWrapperFunction : Function0<DeviceMgrWrapper> {
    override operator fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.root.registry.find(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")
    }
}
