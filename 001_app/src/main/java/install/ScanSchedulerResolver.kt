/*
 * Supplies the ExtensionDiscovery registered in the service container, resolving it anew on every
 * invoke.
 */
package install

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery

class ScanSchedulerResolver : () -> ExtensionDiscovery {

    companion object {
        @JvmField
        val instance = ScanSchedulerResolver()
    }

    /**
     * A missing registration raises a DefinitionException naming the class instead of returning
     * null.
     */
    override fun invoke(): ExtensionDiscovery {
        return ServiceContainer.instance.context.registry.resolve(ExtensionDiscovery::class.java) as ExtensionDiscovery?
            ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
    }
}
