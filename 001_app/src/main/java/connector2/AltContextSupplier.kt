/*
 * Supplies an Android Context from the ServiceContainer resolver and throws DefinitionException
 * naming the Context class when the resolver returns null.
 */
package connector2

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object AltContextSupplier: () -> Context {
    override fun invoke(): Context {
        val resolve = ServiceContainer.resolver.resolve(Context::class.java)
        resolve?.let {
            return it
        }
        throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
}
