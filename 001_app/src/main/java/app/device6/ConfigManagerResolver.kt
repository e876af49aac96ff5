/*
 * Supplies the AssetResourceRepository from the dependency container when invoked. If the
 * container has no definition for it, it throws a DefinitionException naming the class.
 */
package app.device6

import peldato.config.AssetResourceRepository
import di.definition.DefinitionException
import app.di3.ServiceContainer

private object ConfigManagerResolver : () -> AssetResourceRepository {

    override fun invoke(): AssetResourceRepository =
        ServiceContainer.scope.definitions.resolve(AssetResourceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + AssetResourceRepository::class.java.name)
}
