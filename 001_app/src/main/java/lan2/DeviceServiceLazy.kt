/*
 * Resolves Ndsf from the service container as a lazy initializer, throwing DefinitionException on
 * null.
 */
package lan2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.account.ndsf.Ndsf

internal object DeviceServiceLazy : () -> Ndsf {
    override fun invoke(): Ndsf =
        ServiceContainer.registry.container.resolve(Ndsf::class.java)
            ?: throw DefinitionException("can not resolve class: ${Ndsf::class.java.name}")
}
