/*
 * Fetches the SystemSettingsReader from the service container's registry on each call. A null
 * result is turned into a DefinitionException carrying the class name, so callers never receive
 * null.
 */
package ancs

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal object SystemSettingsReaderResolver : Function0<SystemSettingsReader> {
    override operator fun invoke(): SystemSettingsReader {
        val clazz = SystemSettingsReader::class.java
        return ServiceContainer.getRegistry().resolver.get(clazz) as SystemSettingsReader?
            ?: throw DefinitionException("can not resolve class: " + clazz.name)
    }
}
