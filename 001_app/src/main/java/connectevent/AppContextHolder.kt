/*
 * Lazily resolves the application Context from the service container once, throwing
 * DefinitionException if none is registered.
 */
package connectevent

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

private object AppContextHolder {
    private val appContext: Context by lazy {
        ServiceContainer.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
