/*
 * Supplies the Android Context from the service container, throwing DefinitionException when no
 * Context is registered.
 */
package nfc.pair

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : Function0<Context> {
    /**
     * Resolves the Android [Context] from the service container.
     */
    override fun invoke(): Context =
        ServiceContainer.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
