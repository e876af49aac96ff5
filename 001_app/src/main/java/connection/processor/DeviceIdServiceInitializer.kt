/*
 * Looks up DeviceMgrWrapper in ServiceContainer for ProviderDisconnectProcessor's lazy
 * deviceIdService, throwing DefinitionException if none is registered.
 */
package connection.processor

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

object DeviceIdServiceInitializer : Function0<Any?> {
    override fun invoke(): DeviceMgrWrapper =
        ServiceContainer.get(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(DeviceMgrWrapper::class.java.name))
}
