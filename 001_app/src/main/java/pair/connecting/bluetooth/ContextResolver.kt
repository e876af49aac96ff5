/*
 * Looks up the Android Context in the shared service container on each call, and throws
 * DefinitionException if none is registered.
 */
package pair.connecting.bluetooth

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : () -> Any by {
    ServiceContainer.container.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
