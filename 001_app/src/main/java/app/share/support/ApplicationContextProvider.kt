/*
 * Looks up the container's registered Context each time it is invoked; an unregistered Context
 * raises DefinitionException.
 */
package app.share.support

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ApplicationContextProvider : Function0<Context> {
    override fun invoke(): Context {
        return ServiceContainer.instance.container.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
