/*
 * Gives an Android Context through contextLazy, which wraps ContextResolver with
 * CommonUtils.lazyInit. The resolver asks the service container registry for a Context and throws
 * DefinitionException when the registry returns null.
 */
package app.inject

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextHolder {
    @JvmField val contextLazy: Lazy<Context> = CommonUtils.lazyInit(ContextResolver)
    internal object ContextResolver : () -> Context {
        override fun invoke(): Context {
            return ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
    }
}
