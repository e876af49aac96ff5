/*
 * Invoking this object looks up NetFactory in the service container's scope, and a missing
 * registration becomes a DefinitionException naming the class.
 */
package app.common

import app.di3.ServiceContainer
import com.oplus.peldato.net.NetFactory
import di.definition.DefinitionException

internal object NetworkManagerFactoryHolder : () -> NetFactory {
    override fun invoke(): NetFactory {
        return ServiceContainer.registry.scope.getOrNull(NetFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + NetFactory::class.java.name)
    }
}
