/*
 * Resolves DeviceMgrWrapper from the service container as a shared factory for lazy delegates,
 * such as the one in OPhoneAdvertiser, and throws DefinitionException when none is registered.
 */
package advertise

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

class DeviceInfoServiceLookup private constructor() : () -> DeviceMgrWrapper {
    companion object {
        val instance = DeviceInfoServiceLookup()
    }

    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.registry().resolver.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")
    }
}
