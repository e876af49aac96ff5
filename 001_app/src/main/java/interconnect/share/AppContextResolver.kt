/*
 * Lazy initializer that looks up the Android Context in the service container's root scope,
 * throwing DefinitionException when none is registered.
 */
package interconnect.share

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object AppContextResolver : Function0<Any> {
    override fun invoke(): Any =
        ServiceContainer.instance.registry.rootScope.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
