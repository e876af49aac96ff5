/*
 * Supplies DeviceMgrWrapper as a no-argument function that looks it up in the root registry on
 * every call and throws DefinitionException when nothing resolves.
 */
package app.bluetooth

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object DeviceMgrResolver : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.root.registry.createSingleton(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")
    }
}
