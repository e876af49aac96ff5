/*
 * Supplies the DeviceConfigRepository registered in ServiceContainer's registry when invoked, and
 * throws DefinitionException with the class name if the registry returns null.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import settings.ConfigSource as DeviceConfigRepository

class ConfigRepositoryProvider : () -> DeviceConfigRepository {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(DeviceConfigRepository::class.java)
        ?: throw DefinitionException("can not resolve class: " + DeviceConfigRepository::class.java.name)
    companion object {
        val instance = ConfigRepositoryProvider()
    }
}
