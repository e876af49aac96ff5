/*
 * Fetches the DeviceMgrWrapper registered in the service container each time it is invoked, and
 * throws DefinitionException when none is registered.
 */
package torvelin

import app.di3.ServiceContainer
import app.devicemgr.DeviceMgrWrapper
import di.definition.DefinitionException

internal object ConnectServiceResolver : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.scope.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
