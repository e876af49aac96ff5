/*
 * Looks up PairedDevices in the ServiceContainer registry on every call, throwing
 * DefinitionException with the class name when nothing resolves.
 */
package pairing

import pair.persistence.PairedDevices
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ProviderResolver : () -> PairedDevices {

    override fun invoke(): PairedDevices {
        val resolved = ServiceContainer.instance.module.registry.resolve(PairedDevices::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
        return resolved
    }
}
