/*
 * Function object that looks DiscoveryQuery up in the service container's registry on each call
 * and throws DefinitionException naming the class when nothing is registered.
 */
package app.advertise

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.DiscoveryQuery

object DeviceAccountKeyProvider : () -> DiscoveryQuery {
    override fun invoke(): DiscoveryQuery {
        return ServiceContainer.instance.context.registry.resolve(DiscoveryQuery::class.java) as DiscoveryQuery?
            ?: throw DefinitionException("can not resolve class: " + DiscoveryQuery::class.java.name)
    }
}
