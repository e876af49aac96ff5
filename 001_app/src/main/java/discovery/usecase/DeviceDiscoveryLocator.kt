/*
 * Each invoke fetches DeviceDiscovery2 from the root scope of ServiceContainer, or throws
 * DefinitionException when the lookup returns null.
 */
package discovery.usecase

import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object DeviceDiscoveryLocator : () -> DeviceDiscovery2 {
    override fun invoke(): DeviceDiscovery2 {
        return ServiceContainer.context.rootScope.getOrNull(DeviceDiscovery2::class.java) ?: throw DefinitionException("can not resolve class: ${DeviceDiscovery2::class.java.name}")
    }
}
