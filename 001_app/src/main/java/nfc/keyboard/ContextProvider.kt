/*
 * Resolves the Android Context from the shared service container on every call, and throws
 * DefinitionException naming the class when resolution returns null.
 */
package nfc.keyboard

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextProvider : () -> Context {
    override fun invoke(): Context {
        return ServiceContainer.container.registry.resolveOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(Context::class.java.name))
    }
}
