/*
 * Callable that resolves SystemSettingsReader from the app-wide service registry each time it is
 * invoked, and throws DefinitionException if the registry returns null.
 */
package app.scan.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal object ScanControllerLookupAlt : () -> SystemSettingsReader {
    override fun invoke(): SystemSettingsReader =
        ServiceContainer.context.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
