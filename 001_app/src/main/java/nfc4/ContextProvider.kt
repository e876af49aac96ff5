/*
 * Looks up the Context in the DI registry on each read and throws DefinitionException if none is
 * registered. The lambda defers that lookup until it is invoked.
 */
package nfc4

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

val ContextProvider: Any
    get() = ServiceContainer.diContainer().registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)

val contextProvider: () -> Any
    get() = {
        ContextProvider
    }
