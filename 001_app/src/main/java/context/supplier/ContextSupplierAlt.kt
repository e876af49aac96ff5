/*
 * Supplies the Context resolved from the ServiceContainer registry; if resolution yields null, it
 * throws a DefinitionException naming the class.
 */
package context.supplier

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextSupplierAlt : () -> Any {

    override fun invoke(): Any {
        return ServiceContainer.instance.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
