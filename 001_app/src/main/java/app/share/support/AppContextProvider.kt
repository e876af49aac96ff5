/*
 * Resolves the Context registered in the service container on every call, throwing
 * DefinitionException when none is registered.
 */
package app.share.support

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object AppContextProvider : Function0<Context> {
    override fun invoke(): Context {
        return ServiceContainer.instance.container.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
