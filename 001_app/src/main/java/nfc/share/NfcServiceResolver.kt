/*
 * Looks up DeviceMgrWrapper in the ServiceContainer registry on every call and throws
 * DefinitionException with the class name when it is absent.
 */
package nfc.share

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object NfcServiceResolver : Function0<DeviceMgrWrapper> {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.scope.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
