/*
 * Private lambda that resolves PairedDeviceRepository from the service container. It throws
 * DefinitionException when nothing is registered.
 */
package connection

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDeviceRepository

private val ChannelServiceResolver = {
    ServiceContainer.registry.resolver.resolve(PairedDeviceRepository::class.java) ?: throw DefinitionException("can not resolve class: ${PairedDeviceRepository::class.java.name}")
}
