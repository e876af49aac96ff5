/*
 * Lazy provider that resolves the Android Context from the shared service container and throws
 * DefinitionException when the registry has no binding for it.
 */
package nfc.touching.animation

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextLookupProvider : Function0<Any> {

    override fun invoke(): Any {
        val companion = ServiceContainer
        return companion.getInstance().registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
