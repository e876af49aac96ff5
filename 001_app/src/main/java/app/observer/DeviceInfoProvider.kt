/*
 * Resolves the FindUtils instance from ServiceContainer's registry on each invocation, and throws
 * DefinitionException naming FindUtils when none is returned.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import findmy2.FindUtils

class DeviceInfoProvider : () -> FindUtils {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(FindUtils::class.java)
        ?: throw DefinitionException("can not resolve class: " + FindUtils::class.java.name)
    companion object {
        val instance = DeviceInfoProvider()
    }
}
