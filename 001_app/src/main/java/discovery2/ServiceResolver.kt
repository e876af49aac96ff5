/*
 * Looks up ServiceDiscovery2 in the ServiceContainer registry on every invoke and throws a
 * DefinitionException naming the class when nothing resolves; the companion holds one shared
 * instance.
 */
package discovery2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ServiceDiscovery2

class ServiceResolver : Function0<ServiceDiscovery2> {

    override fun invoke(): ServiceDiscovery2 {
        val resolved = ServiceContainer.registry.resolver.resolve(
            ServiceDiscovery2::class.java
        )
        if (resolved != null) {
            return resolved
        }
        throw DefinitionException("can not resolve class: " + ServiceDiscovery2::class.java.name)
    }

    companion object {
        val instance: discovery2.ServiceResolver = discovery2.ServiceResolver()
    }
}
