/*
 * Resolves the Android Context from the service container's root scope on each call, throwing
 * DefinitionException when none is registered.
 */
package nfc.share

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextProvider : () -> Context {
    override fun invoke(): Context {
        return ServiceContainer.registry.rootScope.resolveOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
