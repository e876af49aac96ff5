/*
 * Looks up the SystemSettingsReader registered in the service container's scope on each call,
 * throwing DefinitionException when none is registered.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal object AccessoryServiceResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.registry.scope.getOrNull(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
}
