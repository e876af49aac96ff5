/*
 * Resolves PairedDevices from the service container's scope per call, raising DefinitionException
 * when nothing is registered for it.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDevices

internal object DeviceRepositoryResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.registry.scope.getOrNull(PairedDevices::class.java)
            ?: throw DefinitionException("can not resolve class: ${PairedDevices::class.java.name}")
}
