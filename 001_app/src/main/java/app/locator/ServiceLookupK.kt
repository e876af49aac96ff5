/*
 * Supplies PairedDevices by resolving it from the global ServiceContainer registry on every
 * invoke, throwing DefinitionException when none resolves; one instance lives in the companion.
 */
package app.locator

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDevices

class ServiceLookupK : Function0<PairedDevices> {
    override fun invoke(): PairedDevices =
        ServiceContainer.registry.definitions.resolve(PairedDevices::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
    companion object {
        val instance: ServiceLookupK = ServiceLookupK()
    }
}
