/*
 * Returns the DisplayDeviceManager held by ServiceContainer on each invoke. A null lookup throws
 * DefinitionException carrying the class name.
 */
package connection.processor

import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ConnectionStateServiceProvider : Function0<Any?> {
    override fun invoke(): DisplayDeviceManager =
        ServiceContainer.get(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(DisplayDeviceManager::class.java.name))
}
