/*
 * Function object that looks up SystemSettingsReader in the ServiceContainer registry on every
 * call, with no caching, and throws DefinitionException when nothing is found.
 */
package app.advertise4

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object DeviceServiceLookup : () -> SystemSettingsReader {
    override fun invoke(): SystemSettingsReader =
        ServiceContainer.context.registry.find(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
