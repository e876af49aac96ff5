/*
 * Supplies the DisplayDeviceManager registered in the ServiceContainer registry as a Function0,
 * resolving it on every call. A null from the registry raises DefinitionException naming the
 * class.
 */
package app.connection.server

import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import kotlin.Function0
import di.definition.DefinitionException

/**
 * 从 DI 容器获取 DisplayDeviceManager
 */
object P2pServiceLocator : Function0<DisplayDeviceManager> {
    override fun invoke(): DisplayDeviceManager {
        return ServiceContainer.registry.resolve(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: ${DisplayDeviceManager::class.java.name}")
    }
}
