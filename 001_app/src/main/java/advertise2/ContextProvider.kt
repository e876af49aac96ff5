/*
 * Looks up the Android Context in the global ServiceContainer on every call and throws
 * DefinitionException when none is registered.
 */
package advertise2

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextProvider : () -> Context {
    override fun invoke(): Context {
        return ServiceContainer.container.definitions.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
