package app.senseless

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves the [Context] from the service container, failing if it is not registered.
 */
object ContextResolver : () -> Any {
    /**
     * Throws instead of returning null, so callers never receive a missing Context.
     */
    override fun invoke(): Any =
        ServiceContainer.get(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
