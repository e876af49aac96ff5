/*
 * Resolves the Context registered in the service container as Any, throwing DefinitionException
 * when none exists.
 */
package app.devicediscovery.controller

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : Function0<Any> {

    override fun invoke(): Any {

        return ServiceContainer.registry.resolver.resolve(Context::class.java)

            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)

    }

}
