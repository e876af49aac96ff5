/*
 * Looks up the Context registered in the root service container and throws DefinitionException
 * naming the class when none is registered.
 */
package app.senseless

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ResolveContextFunction : Function0<Context> {
    override operator fun invoke(): Context {
        return ServiceContainer.root.registry.find(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
}
