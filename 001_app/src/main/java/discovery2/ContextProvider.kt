/*
 * Looks up the Android Context in the service container, throwing a definition exception when none
 * is registered.
 */
package discovery2

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal val ContextProvider: () -> Context = {
    ServiceContainer.graph.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
