/*
 * Resolves the ToggleHolder from the service container on each call and throws DefinitionException
 * when no binding exists.
 */
package lan2

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

internal object AccessoryRegistryResolver : () -> ToggleHolder {
   override fun invoke(): ToggleHolder {
      return ServiceContainer.registry.resolver.resolve(ToggleHolder::class.java)
        ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
   }
}
