/*
 * Function object that looks up SystemSettingsReader in the service registry on each call,
 * throwing DefinitionException when none is registered.
 */
package app.scan.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal object ScanControllerLookup : () -> SystemSettingsReader {
    override fun invoke(): SystemSettingsReader =
        ServiceContainer.context.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
