package app.priletor

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

/**
 * 从服务容器中解析 [EventBusRegistry]，解析不到时抛出 [DefinitionException]
 */
internal val secretKeyServiceLazy: () -> EventBusRegistry = {
    ServiceContainer.instance.context.registry.get(EventBusRegistry::class.java)
        ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
