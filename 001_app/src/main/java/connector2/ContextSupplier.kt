/*
 * Resolves an Android Context from the ServiceContainer; a null result from the resolver becomes a
 * DefinitionException that names the Context class.
 */
package connector2

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextSupplier: () -> Context {
    override fun invoke(): Context {
        val resolve = ServiceContainer.resolver.resolve(Context::class.java)
        resolve?.let {
            return it
        }
        throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
}
