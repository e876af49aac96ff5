/*
 * Function object that looks up the DisplayDeviceManager in the service registry on every call and
 * throws DefinitionException when none is registered; the private constructor means callers share
 * instance.
 */
package app.ble.scan

import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import di.definition.DefinitionException

class ServiceResolver private constructor() : () -> DisplayDeviceManager {
    override fun invoke(): DisplayDeviceManager {
        return ServiceContainer.registry.resolver.resolve(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: ${DisplayDeviceManager::class.java.name}")
    }

    companion object {
        val instance = ServiceResolver()
    }
}
