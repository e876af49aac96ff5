/*
 * Serves as the initializer of a by-lazy delegate. If the lookup throws, the lazy stays
 * uninitialized and the next access tries again.
 */
package nfc.keyboard

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

/**
 * 延迟解析 [EventBusRegistry]，无法解析时抛出 [DefinitionException]。
 */
internal object KeyboardAdapterResolver : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry =
        ServiceContainer.registry.resolver.getService(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
