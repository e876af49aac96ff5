/*
 * Supplies the application Context by looking it up in the service container's registry, and
 * throws DefinitionException when none is registered.
 */
package app.bluetooth4

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextProvider : () -> Context {
    override fun invoke(): Context {
        return ServiceContainer.container.registry.find(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
}
