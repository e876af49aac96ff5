/*
 * Holds coroutine jobs keyed by device type, plus an ExtensionDiscovery that is looked up on first
 * access.
 */
package app.discovery.core

import app.contract.DeviceType2
import kotlinx.coroutines.Job as DeferredOpen
import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery
import java.util.HashMap

internal class DiscoveryRegistry {

    val bindings = HashMap<DeviceType2, DeferredOpen>()

    /**
     * The default lazy is synchronized, and a thrown DefinitionException isn't cached, so a later
     * access tries the lookup again.
     */
    val useCaseLazy = lazy {
        ServiceContainer.context.registry.find(ExtensionDiscovery::class.java)
            ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
    }
}
