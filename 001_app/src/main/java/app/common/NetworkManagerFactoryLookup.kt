/*
 * Resolves NetFactory from the service container's scope on each invoke, throwing
 * DefinitionException that names the class when it is absent.
 */
package app.common

import app.di3.ServiceContainer
import com.oplus.peldato.net.NetFactory
import di.definition.DefinitionException

internal object NetworkManagerFactoryLookup : () -> NetFactory {
    override fun invoke(): NetFactory {
        return ServiceContainer.registry.scope.getOrNull(NetFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + NetFactory::class.java.name)
    }
}
