/*
 * Resolves the ListenerProxy from the shared service container when invoked, throwing
 * DefinitionException naming the class if nothing is registered; TimeSyncProxy uses it lazily.
 */
package timesync

import datasync.ListenerProxy

import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object MetricsServiceResolver : Function0<ListenerProxy> {
    override fun invoke(): ListenerProxy {
        return ServiceContainer.registry.resolver.resolve(ListenerProxy::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + ListenerProxy::class.java.getName()
            )
    }
}
