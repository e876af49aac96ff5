/*
 * Looks up the DisplayDeviceManager in the service container's registry and throws a
 * DefinitionException naming the class when the lookup returns null.
 */
package app.connection.server

import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ServiceResolver : () -> DisplayDeviceManager {
    override fun invoke(): DisplayDeviceManager {
        return ServiceContainer.context.registry.resolve(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }
}
