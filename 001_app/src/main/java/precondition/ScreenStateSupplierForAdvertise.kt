/*
 * Resolves SystemSettingsReader from the root scope. SenselessConditions reads it at construction,
 * so a missing registration throws DefinitionException there.
 */
package precondition

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

object ScreenStateSupplierForAdvertise : Function0<Any?> {
    override fun invoke(): Any? {
        return ServiceContainer.registry.rootScope.resolveOrNull(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }

}
