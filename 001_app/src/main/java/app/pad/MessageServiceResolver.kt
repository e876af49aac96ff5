/*
 * Fetches the DeviceMgrWrapper from the service registry on every call and throws
 * DefinitionException when none is registered.
 */
package app.pad

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Usable wherever a () -> DeviceMgrWrapper provider is expected.
 */
object MessageServiceResolver : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.container.registry.get(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
