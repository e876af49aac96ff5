/*
 * Looks up the Android Context in the service container every time it runs, and throws
 * DefinitionException if it is absent.
 */
package app.wifi.observer

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal val ContextLookupB: () -> Context = {
    ServiceContainer.instance.scope.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
