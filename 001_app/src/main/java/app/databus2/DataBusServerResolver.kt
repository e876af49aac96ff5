/*
 * Resolves ListenerProxy from the service container's definitions and throws DefinitionException
 * when none is registered. The companion keeps one shared resolver instance.
 */
package app.databus2

import app.di3.ServiceContainer
import datasync.ListenerProxy
import di.definition.DefinitionException

class DataBusServerResolver: Function0<ListenerProxy> {
    override fun invoke(): ListenerProxy {
        return ServiceContainer.registry.definitions.resolve(ListenerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name);
    }

    companion object {
        val resolver = DataBusServerResolver();
    }
}
