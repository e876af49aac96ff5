/*
 * Supplies the SystemSettingsReader from the service container's registry as a no-argument
 * function, so one shared instance can be passed to lazy and resolve only on first use, throwing
 * DefinitionException when nothing is registered.
 */
package app.config.parser

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

class ResolverSupplier : () -> SystemSettingsReader {
    companion object {
        @JvmField
        val instance: ResolverSupplier = ResolverSupplier()
    }

    override fun invoke(): SystemSettingsReader {
        val resolved = ServiceContainer.instance.scope.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        return resolved as SystemSettingsReader
    }
}
