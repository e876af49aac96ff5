/*
 * Resolves SystemSettingsReader from the service container's registry each time it is invoked,
 * throwing DefinitionException when nothing is registered; a non-null result is cast unchecked to
 * that type.
 */
package bravivia

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal val CaltaVoServiceLookup: Function0<SystemSettingsReader> = object : Function0<SystemSettingsReader> {
    public override fun invoke(): SystemSettingsReader {
        val service: Any? = ServiceContainer.context.registry.resolve(SystemSettingsReader::class.java)
        if (service == null) {
            throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        }
        return service as SystemSettingsReader
    }
}
