/*
 * Supplies a lambda that resolves the Android Context from the service container registry and
 * throws DefinitionException when it is absent.
 */
package app.connection.event

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextFactory {

    val instance: () -> Any = {
        ServiceContainer.registry.definitions.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.getName()}")
    }

}
