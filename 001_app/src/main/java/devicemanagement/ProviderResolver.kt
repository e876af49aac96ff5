/*
 * Exposes a function that resolves the DeviceIdsWrapper from the ServiceContainer registry on each
 * call. It throws DefinitionException when none is registered. DeviceIdGenerator uses it to read
 * the guid.
 */
package devicemanagement

import app.di3.ServiceContainer
import app.util.DeviceIdsWrapper
import di.definition.DefinitionException

object ProviderResolver {
    abstract class BaseSingletonProvider<T : Any> {
        fun resolve(type: Class<T>): T? {
            return ServiceContainer.registry.resolver.resolve(type)
        }
    }

    /**
     * The provider is reachable only through the bound ::invoke function reference.
     */
    val instance: () -> DeviceIdsWrapper = object : BaseSingletonProvider<DeviceIdsWrapper>() {
        fun invoke(): DeviceIdsWrapper {
            return resolve(DeviceIdsWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: ${DeviceIdsWrapper::class.java.name}")
        }
    }::invoke
}
