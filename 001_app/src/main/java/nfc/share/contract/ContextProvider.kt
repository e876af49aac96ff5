/*
 * Resolves the Android Context from the root scope of the shared service container, throwing
 * DefinitionException when no binding is registered.
 */
package nfc.share.contract

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal object ContextProvider : () -> Context {
    override fun invoke(): Context {
        return ServiceContainer.instance.container.rootScope.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

}
