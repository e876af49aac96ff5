/*
 * Supplies a DisplayDeviceManager from the ServiceContainer registry each time it is invoked,
 * throwing DefinitionException with the class name when the resolver returns null; the companion
 * keeps one shared resolver.
 */
package discovery2

import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import di.definition.DefinitionException

class CoordinatorResolver : Function0<DisplayDeviceManager> {
    override fun invoke(): DisplayDeviceManager {
        val resolved = ServiceContainer.registry.resolver.resolve(
            DisplayDeviceManager::class.java
        )
        if (resolved != null) {
            return resolved
        }
        throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }

    companion object {
        val instance: discovery2.CoordinatorResolver = discovery2.CoordinatorResolver()
    }
}
