/*
 * Looks up the ServiceHolder in the service container's registry each time it is invoked, throwing
 * DefinitionException when nothing is registered.
 */
package connservice

import com.oplus.peldato.datatrans.dbs.ServiceHolder
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal object PublisherDbsResolver : () -> ServiceHolder {
    override fun invoke(): ServiceHolder {
        return ServiceContainer.scope.registry.get(ServiceHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ServiceHolder::class.java.name)
    }
}
