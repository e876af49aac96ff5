/*
 * Looks up DeviceIdsWrapper in the global ServiceContainer on each call and throws
 * DefinitionException when it is missing.
 */
package advertise2

import app.di3.ServiceContainer
import app.util.DeviceIdsWrapper
import di.definition.DefinitionException

internal object ServiceProvider : () -> DeviceIdsWrapper {
    override fun invoke(): DeviceIdsWrapper {
        return ServiceContainer.container.definitions.resolve(DeviceIdsWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceIdsWrapper::class.java.name)
    }
}
