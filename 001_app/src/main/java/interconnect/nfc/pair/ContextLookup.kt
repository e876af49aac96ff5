/*
 * Resolves the Android Context from the root DI scope each time it is invoked, throwing
 * DefinitionException when none is registered.
 */
package interconnect.nfc.pair

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextLookup : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.registry.rootScope.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(Context::class.java.name))
    }
}
