/*
 * Lazily resolves the Android Context from the root registry on first access; a null result throws
 * DefinitionException.
 */
package app.bluetooth

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextHolder {
    @JvmField
    val contextProvider = lazy {
        ServiceContainer.root.registry.createSingleton(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
}
