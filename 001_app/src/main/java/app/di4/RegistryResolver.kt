/*
 * Looks up the DeviceRegistry in ServiceContainer's scope registry when invoked, throwing
 * DefinitionException if none is registered.
 */
package app.di4

import app.di3.ServiceContainer
import di.definition.DefinitionException
import registry.DeviceRegistry

object RegistryResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.scope.registry.find(DeviceRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceRegistry::class.java.name}")
}
