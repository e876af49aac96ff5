/*
 * Resolves the SystemSettingsReader from the ServiceContainer registry when invoked, or throws
 * DefinitionException naming that class.
 */
package app.settings

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object ServiceResolver : () -> Any {
    override operator fun invoke(): Any =
        ServiceContainer.instance.context.registry.find(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(SystemSettingsReader::class.java.name))
}
