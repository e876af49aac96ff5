/*
 * Resolves the Android Context from the service container, throwing DefinitionException when none
 * is registered.
 */
package app.interconnect

import android.content.Context
import di.definition.DefinitionException

object AltContextLocator : () -> Any {
    override fun invoke(): Any = app.di3.ServiceContainer.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
