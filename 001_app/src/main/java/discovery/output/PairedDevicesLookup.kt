/*
 * Resolves PairedDevices from the service registry on each invocation. It throws
 * DefinitionException when nothing is registered, instead of returning null.
 */
package discovery.output

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDevices

internal object PairedDevicesLookup: Function0<Any> {
    override fun invoke(): Any {
        return ServiceContainer.context.registry.resolve(PairedDevices::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
    }
}
