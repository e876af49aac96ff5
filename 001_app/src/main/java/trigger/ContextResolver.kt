/*
 * A function object that resolves the Android Context from ServiceContainer each time it is
 * invoked, throwing DefinitionException when none is bound.
 */
package trigger

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : ()-> Context by {
    ServiceContainer.registry.resolver.resolve(Context::class.java) ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
}
