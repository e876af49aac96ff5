/*
 * Fetches ListenerProxy from ServiceContainer for ProviderDisconnectProcessor's lazy gkService. A
 * missing registration raises DefinitionException.
 */
package connection.processor

import app.di3.ServiceContainer
import datasync.ListenerProxy
import di.definition.DefinitionException

object GkServiceInitializer : Function0<Any?> {
    override fun invoke(): ListenerProxy =
        ServiceContainer.get(ListenerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(ListenerProxy::class.java.name))
}
