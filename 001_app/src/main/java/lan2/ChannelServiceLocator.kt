/*
 * Looks up the NullSafeCallback in the ServiceContainer registry on each call and fails with
 * DefinitionException naming the class when it is unregistered; LanConnectManager resolves it
 * lazily and delivers seeker connection requests through it.
 */
package lan2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import valrolin.NullSafeCallback

object ChannelServiceLocator : () -> NullSafeCallback {
    override fun invoke(): NullSafeCallback {
            val instance: ServiceContainer = ServiceContainer.getInstance()
            val resolved: NullSafeCallback? =
                instance.container.registry.resolve(NullSafeCallback::class.java)
            if (resolved != null) {
                return resolved
            } else throw DefinitionException(
                "can not resolve class: " + NullSafeCallback::class.java.name
            )
        }

}
