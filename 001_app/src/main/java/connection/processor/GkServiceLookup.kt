/*
 * Returns the ListenerProxy registered in ServiceContainer, or throws DefinitionException with the
 * class name when the lookup gives null.
 */
package connection.processor

import app.di3.ServiceContainer
import datasync.ListenerProxy
import di.definition.DefinitionException

object GkServiceLookup : Function0<Any?> {
    override fun invoke(): ListenerProxy =
        ServiceContainer.get(ListenerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(ListenerProxy::class.java.name))
}
