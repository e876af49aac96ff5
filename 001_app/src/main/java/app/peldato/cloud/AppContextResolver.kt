/*
 * Looks up the Context registered in the service container's scope and returns it as Any?,
 * throwing DefinitionException when none is registered.
 */
package app.peldato.cloud

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object AppContextResolver : Function0<Any?> {
            override fun invoke(): Any? =
                ServiceContainer.scope.registry.getOrNull(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
