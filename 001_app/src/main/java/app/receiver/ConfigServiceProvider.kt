/*
 * Resolves the DeviceDelegateWrapper from the service container on each call, throwing
 * DefinitionException when none is registered.
 */
package app.receiver

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceDelegateWrapper

object ConfigServiceProvider : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.registry.resolver.resolve(DeviceDelegateWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceDelegateWrapper::class.java.name}")
    }
}
