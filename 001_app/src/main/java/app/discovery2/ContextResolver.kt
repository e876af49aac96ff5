/*
 * Resolves the Android Context from ServiceContainer's scope registry on each call, throwing
 * DefinitionException when it is absent.
 */
package app.discovery2

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : () -> Any {

    override fun invoke(): Any =
        ServiceContainer.scope.registry.find(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
}
