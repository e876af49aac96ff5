/*
 * On invoke, looks up SystemSettingsReader in the ServiceContainer registry, as
 * ScanChecker.FlagResolver does, and throws DefinitionException naming the class when none is
 * registered.
 */
package scanning

import app.di3.ServiceContainer
import peldato.config.SystemSettingsReader
import di.definition.DefinitionException

internal class ScanServiceResolver : () -> Any {
    companion object {
        val instance = ScanServiceResolver()
    }

    override fun invoke(): Any {
        return ServiceContainer.instance.context.registry.find(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
