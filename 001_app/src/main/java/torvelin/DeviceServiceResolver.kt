/*
 * Resolves DeviceMgrWrapper from the service container the same way, but exposes it as Any; an
 * unregistered wrapper throws DefinitionException.
 */
package torvelin

import app.di3.ServiceContainer
import app.devicemgr.DeviceMgrWrapper
import di.definition.DefinitionException

internal object DeviceServiceResolver : () -> Any?{
    override fun invoke(): Any {
        return ServiceContainer.scope.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
