package interconnect.share

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

/**
 * Another initializer with the same lookup: it returns the root scope's ToggleHolder or throws
 * DefinitionException if none is registered.
 */
object PantaServiceResolverCopy : Function0<Any> {
    override fun invoke(): Any =
        ServiceContainer.instance.registry.rootScope.getOrNull(ToggleHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
}
