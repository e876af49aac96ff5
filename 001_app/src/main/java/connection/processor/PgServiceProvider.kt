/*
 * Resolves DelegatingP2pStatusProcessor from ServiceContainer when invoked, throwing
 * DefinitionException naming the class if the lookup returns null.
 */
package connection.processor

import app.di3.ServiceContainer
import di.definition.DefinitionException
import p2p.collision.DelegatingP2pStatusProcessor

object PgServiceProvider : Function0<Any?> {
    override fun invoke(): DelegatingP2pStatusProcessor =
        ServiceContainer.get(DelegatingP2pStatusProcessor::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(DelegatingP2pStatusProcessor::class.java.name))
}
