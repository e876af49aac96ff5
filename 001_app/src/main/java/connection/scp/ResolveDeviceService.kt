/*
 * Resolves KscRepository from the root service registry. ScpLanConnectionCallback reads it through
 * lazy, so the lookup and any DefinitionException happen on first access.
 */
package connection.scp

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

internal object ResolveDeviceService : () -> KscRepository {
    override fun invoke(): KscRepository =
        ServiceContainer.root.registry.resolve(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
}
