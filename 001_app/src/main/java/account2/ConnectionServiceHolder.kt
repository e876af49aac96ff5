/*
 * Holds a StateCallback that is looked up in the service registry on first access. If the lookup
 * throws DefinitionException, Kotlin's lazy tries again on the next access.
 */
package account2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import hotspot.listener.StateCallback

object ConnectionServiceHolder {
    val connectionServiceProvider =
        lazy {
            ServiceContainer.instance.core.registry.getOrNull(StateCallback::class.java)
                ?: throw DefinitionException("can not resolve class: ${StateCallback::class.java.name}")
        }
}
