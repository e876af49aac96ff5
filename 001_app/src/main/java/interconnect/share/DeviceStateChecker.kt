/*
 * Answers whether the pad device feature is on by resolving the device feature reader from the
 * service container's root scope, with a failed feature read yielding false.
 */
package interconnect.share

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader as DeviceStateProvider

object DeviceStateChecker {

    private object DeviceStateProviderResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.instance.registry.rootScope.getOrNull(DeviceStateProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceStateProvider::class.java.name)
    }

    fun isStateEnabled(): Boolean {
        // A new Lazy is built on each call, so the container is queried every time and a missing
        // reader throws DefinitionException.
        val provider = lazy(DeviceStateProviderResolver).value as DeviceStateProvider
        return provider.getPadDeviceFeature().getOrNull() ?: false
    }
}
