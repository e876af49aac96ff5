/*
 * Fetches the registered NetFactory from the service container's scope when invoked, throwing
 * DefinitionException with the class name if none is registered.
 */
package app.common

import app.di3.ServiceContainer
import com.oplus.peldato.net.NetFactory
import di.definition.DefinitionException

internal object NetworkManagerFactoryFinder : () -> NetFactory {
    override fun invoke(): NetFactory {
        return ServiceContainer.registry.scope.getOrNull(NetFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + NetFactory::class.java.name)
    }
}
