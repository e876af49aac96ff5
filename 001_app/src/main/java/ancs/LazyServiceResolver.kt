/*
 * Supplies KscRepository from the root DI scope each time it is invoked, and throws
 * DefinitionException when no instance is registered.
 */
package ancs

import di.definition.DefinitionException
import app.di3.ServiceContainer
import pair.persistence.KscRepository

internal typealias KscLazyProvider = () -> KscRepository

internal val LazyServiceResolver: KscLazyProvider = {
    ServiceContainer.context.rootScope.getOrNull(KscRepository::class.java)
        ?: throw DefinitionException("can not resolve class: ".plus(KscRepository::class.java.name))
}
