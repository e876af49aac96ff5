/*
 * Resolves the SystemSettingsReader from the ServiceContainer registry on each call, throwing
 * DefinitionException with the class name if none is registered.
 */
package quickconnect2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal object WifiConfigProvider : () -> SystemSettingsReader {
    override fun invoke(): SystemSettingsReader =
        ServiceContainer.getRegistry().resolver.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
}
