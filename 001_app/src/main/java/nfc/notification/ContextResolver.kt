/*
 * When invoked, fetches the Context from the ServiceContainer registry and throws
 * DefinitionException if resolve yields null. As a () -> Context, it can back a lazy delegate.
 */
package nfc.notification

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextResolver
  : () -> Context {

    override fun invoke(): Context {
        val resolved = ServiceContainer.registry.resolver.resolve(Context::class.java)
        if (resolved != null) {
            return resolved
        }
        throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
