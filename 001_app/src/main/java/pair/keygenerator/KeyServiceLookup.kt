/*
 * Resolves the SystemSettingsReader from the ServiceContainer registry and returns it, or throws
 * DefinitionException when the resolver returns null.
 */
package pair.keygenerator

import peldato.config.SystemSettingsReader
import di.definition.DefinitionException
import app.di3.ServiceContainer

object KeyServiceLookup : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
