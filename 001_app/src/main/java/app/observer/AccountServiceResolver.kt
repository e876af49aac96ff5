/*
 * Supplies the BooleanHolder for RegSetCompleteObserver's lazy state, throwing DefinitionException
 * with the class name when the container returns null.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import holders.BooleanHolder

object AccountServiceResolver : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.registry.container.get<BooleanHolder>(BooleanHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + BooleanHolder::class.java.name)
    }
}
