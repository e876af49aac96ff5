/*
 * Looks up the DeviceIdsWrapper in the service container's registry on each call, and throws
 * DefinitionException when none is registered.
 */
package connservice

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.util.DeviceIdsWrapper

internal object AccountInfoResolver : () -> DeviceIdsWrapper {

    override fun invoke(): DeviceIdsWrapper {
        return ServiceContainer.scope.registry.get(DeviceIdsWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceIdsWrapper::class.java.name)
    }
}
