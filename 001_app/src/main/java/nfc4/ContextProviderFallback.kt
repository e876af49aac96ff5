/*
 * Performs the same registry lookup as ContextProvider under another name. Each read resolves
 * Context again, and a missing registration throws DefinitionException.
 */
package nfc4

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

val ContextProviderFallback: Any
    get() = ServiceContainer.diContainer().registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)

val contextProviderFallback: () -> Any
    get() = {
        ContextProviderFallback
    }
