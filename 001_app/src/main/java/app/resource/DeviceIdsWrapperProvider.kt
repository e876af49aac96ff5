/*
 * Module-internal provider that resolves DeviceIdsWrapper from the service container registry on
 * every call, throwing DefinitionException when nothing is registered.
 */
package app.resource

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.util.DeviceIdsWrapper

internal object DeviceIdsWrapperProvider : () -> DeviceIdsWrapper {
    override fun invoke(): DeviceIdsWrapper = ServiceContainer.instance.core.registry.resolve(DeviceIdsWrapper::class.java) ?: throw DefinitionException("can not resolve class: " + DeviceIdsWrapper::class.java.name)
}
