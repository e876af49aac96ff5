/*
 * Resolves DisplayDeviceManager from the service container registry and throws DefinitionException
 * when none is registered. BleScannerAdapter uses it as a lazy initializer.
 */
package app.ble2

import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ScanPolicyResolver : () -> DisplayDeviceManager {
    override fun invoke(): DisplayDeviceManager =
        ServiceContainer.registry.resolver.getOrNull(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
}
