/*
 * Supplies the Android Context from the service container's resolver, throwing DefinitionException
 * when none is registered.
 */
package appmanager

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : () -> Context {

    override fun invoke(): Context = ServiceContainer.scope.resolver.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
