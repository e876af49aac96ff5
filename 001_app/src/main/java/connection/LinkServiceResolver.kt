/*
 * Private lambda that resolves DisplayDeviceManager on each call. It throws DefinitionException
 * when the lookup yields null.
 */
package connection

import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import di.definition.DefinitionException

private val LinkServiceResolver = {
    ServiceContainer.registry.resolver.resolve(DisplayDeviceManager::class.java) ?: throw DefinitionException("can not resolve class: ${DisplayDeviceManager::class.java.name}")
}
