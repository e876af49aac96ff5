/*
 * Resolves the DeviceMgrWrapper from the service container's registry on each call, throwing
 * DefinitionException instead of returning null when nothing is registered.
 */
package device.config

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

// Looks up the DeviceMgrWrapper in the service container
object ConfigServiceResolver : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return (ServiceContainer.instance.context.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException(
                "can not resolve class: ${DeviceMgrWrapper::class.java.name}")
        )
    }
}
