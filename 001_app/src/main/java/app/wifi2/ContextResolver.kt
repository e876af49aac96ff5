/*
 * Function object that looks up Context in the service container's registry on every call and
 * throws DefinitionException naming the class when resolve returns null.
 */
package app.wifi2

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : () -> Context {
    override fun invoke(): Context =
        ServiceContainer.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
