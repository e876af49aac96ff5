/*
 * Looks up AgentHolder in the registry on each invoke, without caching; an unregistered type
 * raises DefinitionException.
 */
package lan2

import di.definition.DefinitionException
import app.di3.ServiceContainer
import holder.AgentHolder

// 从服务容器中解析 AgentHolder
object SessionManagerResolver : () -> AgentHolder {
    override fun invoke(): AgentHolder =
        ServiceContainer.context.registry.getOrNull(AgentHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + AgentHolder::class.java.name)
}
