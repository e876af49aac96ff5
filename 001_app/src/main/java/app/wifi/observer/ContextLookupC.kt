/*
 * Fetches the Android Context from the service container on each invocation, and throws
 * DefinitionException when it cannot be resolved.
 */
package app.wifi.observer

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal val ContextLookupC: () -> Context = {
    ServiceContainer.instance.scope.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
