/*
 * Looks up the Context registered in the service container's scope on each call, and throws
 * DefinitionException when none is registered.
 */
package pair.connecting.wlan

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : Function0<Context> {
    override fun invoke(): Context {
        return ServiceContainer.registry.scope.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
}
