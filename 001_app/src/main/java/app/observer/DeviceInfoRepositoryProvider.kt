/*
 * Each call looks the repository up again in ServiceContainer's registry. The shared companion
 * instance is what PrileTorSwitchReceiver hands to CommonUtils.lazyInit.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import settings.ConfigSource as DeviceConfigRepository

/**
 * Resolves DeviceConfigRepository for PrileTorSwitchReceiver's URI, throwing DefinitionException
 * if none is registered.
 */
class DeviceInfoRepositoryProvider : () -> DeviceConfigRepository {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(DeviceConfigRepository::class.java)
        ?: throw DefinitionException("can not resolve class: " + DeviceConfigRepository::class.java.name)
    companion object {
        val instance = DeviceInfoRepositoryProvider()
    }
}
