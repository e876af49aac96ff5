/*
 * Supplies PairedDevices from the root DI scope each time it is invoked, and throws
 * DefinitionException when no instance is registered.
 */
package ancs

import di.definition.DefinitionException
import app.di3.ServiceContainer
import pair.persistence.PairedDevices

internal typealias KscOtherLazyProvider = () -> PairedDevices

internal val LazyOtherServiceResolver: KscOtherLazyProvider = {
    ServiceContainer.context.rootScope.getOrNull(PairedDevices::class.java)
        ?: throw DefinitionException("can not resolve class: ".plus(PairedDevices::class.java.name))
}
