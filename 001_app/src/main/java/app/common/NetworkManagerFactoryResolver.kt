/*
 * Returns the NetFactory registered in the service container's scope, or throws
 * DefinitionException naming the class when none is registered.
 */
package app.common

import app.di3.ServiceContainer
import com.oplus.peldato.net.NetFactory
import di.definition.DefinitionException

internal object NetworkManagerFactoryResolver : () -> NetFactory {
    override fun invoke(): NetFactory {
        return ServiceContainer.registry.scope.getOrNull(NetFactory::class.java)
            ?: throw DefinitionException("can not resolve class: " + NetFactory::class.java.name)
    }
}
