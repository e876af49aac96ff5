/*
 * Acts as a no-argument factory for SystemSettingsReader from the application registry, throwing
 * DefinitionException when no definition resolves.
 */
package app.connection.server

import peldato.config.SystemSettingsReader
import app.di3.ServiceContainer
import di.definition.DefinitionException

object YcServiceResolver : (() -> SystemSettingsReader) {

    override fun invoke(): SystemSettingsReader {
        return ServiceContainer.application.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
