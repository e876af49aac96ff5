/*
 * Looks up the DeviceIdsWrapper in the service container's registry on each call. A null result
 * becomes a DefinitionException naming the class.
 */
package ancs

import app.di3.ServiceContainer
import app.util.DeviceIdsWrapper
import di.definition.DefinitionException

object DeviceIdsWrapperResolver : Function0<DeviceIdsWrapper> {
    override fun invoke(): DeviceIdsWrapper {
        val clazz = DeviceIdsWrapper::class.java
        return ServiceContainer.getRegistry().resolver.get(clazz) as DeviceIdsWrapper?
            ?: throw DefinitionException("can not resolve class: " + clazz.name)
    }
}
