/*
 * A function object that looks up SystemSettingsReader in the root registry on each invocation. It
 * throws DefinitionException when none is registered.
 */
package connection.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal object FeatureResolver : () -> Any {

    override fun invoke(): Any {
        return ServiceContainer.root.registry.find(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
    }
}
