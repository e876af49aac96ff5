/*
 * Resolves the DeviceMgrWrapper from the root scope of the shared service container, throwing
 * DefinitionException when the container has no binding for it.
 */
package nfc.share.contract

import di.definition.DefinitionException
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer

internal object DeviceManagerProvider : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.instance.container.rootScope.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
