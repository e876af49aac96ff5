/*
 * Returns the ListenerProxy registered in the service container, throwing DefinitionException if
 * the registry has none for lazy use.
 */
package connservice

import datasync.ListenerProxy
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal object SubscriberBusResolver : () -> ListenerProxy  {
    override fun invoke(): ListenerProxy {
        return ServiceContainer.scope.registry.get(ListenerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name)
    }
}
