/*
 * Does the same Context lookup as ContextResolver, as a separate Function0 whose shared instance
 * AppLinkStep passes to lazy. A null lookup throws DefinitionException naming the Context class.
 */
package app.sharing

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

class ContextResolverHolder : Function0<Context> {
    override fun invoke(): Context {
        return ServiceContainer.INSTANCE.registry.resolver
            .resolve(Context::class.java)?:
            throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    companion object {
        val instance: ContextResolverHolder = ContextResolverHolder()
    }
}
