/*
 * Fetches DeviceMgrWrapper from the service registry when invoked and throws DefinitionException
 * if it is unregistered. It can serve as a lazy initializer.
 */
package app.filter2

import app.di3.ServiceContainer
import app.devicemgr.DeviceMgrWrapper
import di.definition.DefinitionException

object DeviceInfoLookup : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.context.registry.find(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
