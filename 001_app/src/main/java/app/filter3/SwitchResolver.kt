/*
 * Supplies the ToggleHolder registered in the service container as a Function0 for use with lazy.
 * A shared instance sits in the companion.
 */
package app.filter3

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

internal class SwitchResolver : Function0<ToggleHolder> {

    companion object {
        val instance = SwitchResolver()
    }

    override fun invoke(): ToggleHolder {
        val definition =
            ServiceContainer.core.registry.resolve(ToggleHolder::class.java)

        // A missing registration throws DefinitionException rather than yielding null.
        if (definition == null) {
            throw DefinitionException("can not resolve class: ${ToggleHolder::class.java.name}")
        }

        return definition as ToggleHolder
    }
}
