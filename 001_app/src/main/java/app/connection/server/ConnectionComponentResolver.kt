/*
 * Acts as a no-argument factory that looks up ConnectionComponent in the application registry and
 * throws DefinitionException when nothing resolves, so callers never get null.
 */
package app.connection.server

import component.ConnectionComponent
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ConnectionComponentResolver : (() -> ConnectionComponent) {

    override fun invoke(): ConnectionComponent {
        return ServiceContainer.application.registry.resolve(ConnectionComponent::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionComponent::class.java.name)
    }
}
