/*
 * Exposes DeviceMgrWrapper as an internal no-argument function that fetches it from the
 * ServiceContainer registry on each call.
 */
package connection.disc

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object NfcServiceResolver: () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        // Throws DefinitionException when the registry returns null.
        return ServiceContainer.context.registry.resolve(DeviceMgrWrapper::class.java) as DeviceMgrWrapper?
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
