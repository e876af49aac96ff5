/*
 * Exposes a function that resolves the Android Context from the ServiceContainer registry on each
 * call. It throws DefinitionException when no Context is registered.
 */
package devicemanagement

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver {
    abstract class BaseSingletonProvider<T : Any> {
        fun resolve(type: Class<T>): T? {
            return ServiceContainer.registry.resolver.resolve(type)
        }
    }

    /**
     * The anonymous provider is reached only through the bound ::invoke reference.
     */
    val instance: () -> Context = object : BaseSingletonProvider<Context>() {
        fun invoke(): Context {
            return resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
    }::invoke
}
