/*
 * Resolves DisplayDeviceManager from the service registry each time it is invoked. It throws
 * DefinitionException instead of returning null when nothing is registered.
 */
package discovery.output

import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object DisplayDeviceManagerLookup: Function0<Any> {
    override fun invoke(): Any {
        return ServiceContainer.context.registry.resolve(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }
}
