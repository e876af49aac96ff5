/*
 * Resolves the PairedDevices service from the service container and throws DefinitionException on
 * null; AppleWatchScanFilter catches that and rejects the scan.
 */
package app.scan.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDevices

internal object DeviceListServiceLookup : () -> Any {
    override fun invoke() =
        ServiceContainer.registry.resolver.resolve(PairedDevices::class.java)
            ?: throw DefinitionException("can not resolve class: ${PairedDevices::class.java.name}")
}
