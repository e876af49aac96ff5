/*
 * Resolves PairedDeviceRepository from the root registry. ScpLanConnectionCallback wraps it in
 * lazy, so the lookup and any DefinitionException occur inside the launched save coroutine.
 */
package connection.scp

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDeviceRepository

internal object ResolvePairDeviceService : () -> PairedDeviceRepository {
    override fun invoke(): PairedDeviceRepository =
        ServiceContainer.root.registry.resolve(PairedDeviceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
}
