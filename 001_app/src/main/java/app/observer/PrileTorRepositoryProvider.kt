/*
 * Supplies the registry's ValueHolder, whose delegate PrileTorSwitchReceiver asks for the PrileTor
 * state, or throws DefinitionException naming ValueHolder.
 */
package app.observer

import app.di3.ServiceContainer
import app.wrapper.ValueHolder
import di.definition.DefinitionException

class PrileTorRepositoryProvider : () -> ValueHolder {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(ValueHolder::class.java)
        ?: throw DefinitionException("can not resolve class: " + ValueHolder::class.java.name)
    companion object {
        val instance = PrileTorRepositoryProvider()
    }
}
