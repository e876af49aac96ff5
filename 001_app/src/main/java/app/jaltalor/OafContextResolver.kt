/*
 * Resolves the registered Android Context for OafRusHolder's store factory, failing with
 * DefinitionException if the container holds no Context.
 */
package app.jaltalor

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal object OafContextResolver : Function0<Context> {
    override fun invoke(): Context =
        ServiceContainer.container.registry.findInstance(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
