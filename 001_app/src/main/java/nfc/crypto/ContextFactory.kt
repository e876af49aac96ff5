/*
 * Supplies the Android Context registered in the service container's scope, and throws
 * DefinitionException when none is registered.
 */
package nfc.crypto

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextFactory : () -> Context {

    override fun invoke(): Context {
        return ServiceContainer.registry.scope.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
