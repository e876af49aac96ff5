/*
 * Resolves the KscRepository from the service container's registry on each call, throwing
 * DefinitionException instead of returning null when nothing is registered.
 */
package device.config

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

// Looks up the KscRepository in the service container
object PairServiceResolver : () -> KscRepository {
    override fun invoke(): KscRepository {
        return (ServiceContainer.instance.context.registry.resolve(KscRepository::class.java)
            ?: throw DefinitionException(
                "can not resolve class: ${KscRepository::class.java.name}")
        )
    }
}
