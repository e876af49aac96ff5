/*
 * Resolves the SystemSettingsReader whose delegate KeyBoardConnectStateReceiver queries, and
 * throws DefinitionException with the class name when the ServiceContainer registry returns null.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

class KeyboardDelegateProvider : () -> SystemSettingsReader {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(SystemSettingsReader::class.java)
        ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    companion object {
        val instance = KeyboardDelegateProvider()
    }
}
