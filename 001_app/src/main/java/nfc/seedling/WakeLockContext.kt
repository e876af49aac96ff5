/*
 * Returns the Context that acquireWakeLock uses, taken from the service container, or throws
 * DefinitionException when it is missing.
 */
package nfc.seedling

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

fun resolveWakeLockContext(): Any {
    return ServiceContainer.scope.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
