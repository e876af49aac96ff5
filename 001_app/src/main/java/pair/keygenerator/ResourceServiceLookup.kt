/*
 * Resolves the AssetResourceRepository from the ServiceContainer registry, as PresetKeyGenerator
 * needs, or throws DefinitionException when the resolver returns null.
 */
package pair.keygenerator

import peldato.config.AssetResourceRepository
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ResourceServiceLookup : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.registry.resolver.resolve(AssetResourceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + AssetResourceRepository::class.java.name)
    }
}
