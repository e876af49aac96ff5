/*
 * Resolves the AssetResourceRepository from the shared service container on each call, throwing
 * DefinitionException when no binding is registered.
 */
package app.connection.server

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.AssetResourceRepository

object SecondaryServiceResolver : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.container.registry.resolve(AssetResourceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + AssetResourceRepository::class.java.name)
    }
}
