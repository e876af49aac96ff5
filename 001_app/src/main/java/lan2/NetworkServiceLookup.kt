/*
 * Resolves the AgentHolder from the service container on each call and throws DefinitionException
 * when no binding exists.
 */
package lan2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import holder.AgentHolder

internal object NetworkServiceLookup : () -> AgentHolder {
   override fun invoke(): AgentHolder {
      return ServiceContainer.registry.resolver.resolve(AgentHolder::class.java)
         ?: throw DefinitionException("can not resolve class: " + AgentHolder::class.java.name)
   }
}
