/*
 * Each invocation resolves KscRepository from the container scope and throws DefinitionException
 * when no instance is registered there.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

internal object DeviceInfoServiceResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.registry.scope.getOrNull(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: ${KscRepository::class.java.name}")
}
