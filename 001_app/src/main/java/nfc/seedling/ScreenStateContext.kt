/*
 * Resolves the Context used for screen-state checks from the service container, or throws
 * DefinitionException when it is absent.
 */
package nfc.seedling

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

fun resolveScreenStateContext(): Any {
    return ServiceContainer.scope.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
