/*
 * Callable object returning DisplayDeviceManager from the service container's registry on each
 * call, or throwing DefinitionException naming the class when it is absent.
 */
package lan2

import app.di3.ServiceContainer
import app.connection4.DisplayDeviceManager
import di.definition.DefinitionException

/**
 * Resolves [DisplayDeviceManager] from the service container.
 */
object DisplayDeviceManagerResolver : () -> DisplayDeviceManager {
    override fun invoke(): DisplayDeviceManager {
        return ServiceContainer.graph.registry.find(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }
}
