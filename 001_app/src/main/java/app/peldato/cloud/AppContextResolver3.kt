/*
 * Does the same lookup as AppContextResolver2: it fetches the registered Context, typed non-null,
 * and throws DefinitionException naming the class when it is missing.
 */
package app.peldato.cloud

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object AppContextResolver3 : Function0<Context> {
            override fun invoke(): Context =
                ServiceContainer.scope.registry.getOrNull(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
