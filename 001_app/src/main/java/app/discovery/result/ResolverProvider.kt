/*
 * Looks up PairedDevices in the service container registry on each call, throwing
 * DefinitionException naming the class when absent.
 */
package app.discovery.result

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDevices

internal val ResolverProvider: () -> PairedDevices = {
    ServiceContainer.context.registry.find(PairedDevices::class.java)
        ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
}
