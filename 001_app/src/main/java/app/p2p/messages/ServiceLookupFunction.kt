/*
 * Looks up EventBusRegistry in the service container on each invoke, with no caching of its own;
 * the other lookups here are wrapped in CommonUtils.lazyInit for that.
 */
package app.p2p.messages

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

/**
 * 从 ServiceContainer 解析 [EventBusRegistry], 解析不到时抛出 [DefinitionException].
 */
object ServiceLookupFunction : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry =
        ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
