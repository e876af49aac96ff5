/*
 * Resolves RequestHolder from the service container and throws DefinitionException when the
 * resolver returns null.
 */
package precondition

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.RequestHolder

internal object ConnectionSettingsResolver : () -> Any {
    override fun invoke(): Any = ServiceContainer.resolver().resolve(RequestHolder::class.java)
        ?: throw DefinitionException("can not resolve class: ${RequestHolder::class.java.name}")
}
