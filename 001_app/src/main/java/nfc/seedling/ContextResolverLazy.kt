/*
 * Fetches the registered Context from the service container's registry, and turns a null lookup
 * into a DefinitionException naming Context.
 */
package nfc.seedling

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

fun resolveLazyContext(): Any {
    return ServiceContainer.scope.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
