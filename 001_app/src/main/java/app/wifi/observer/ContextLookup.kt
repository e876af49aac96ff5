/*
 * Resolves the Android Context from the service container on each call, and throws
 * DefinitionException when none is registered.
 */
package app.wifi.observer

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal val ContextLookup: () -> Context = {
    ServiceContainer.instance.scope.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
