/*
 * A function object that returns the Context resolved from the ServiceContainer registry, turning
 * a null resolution into a DefinitionException.
 */
package context.supplier

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextSupplier : () -> Any {

    override fun invoke(): Any {
        return ServiceContainer.instance.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
