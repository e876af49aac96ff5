/*
 * Returns the Context registered in the ServiceContainer registry on each call, or throws a
 * DefinitionException naming the class when none is found.
 */
package app.connection.server

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : () -> Any? {
    override operator fun invoke(): Any {
        ServiceContainer.run {
            return container.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
    }
}
