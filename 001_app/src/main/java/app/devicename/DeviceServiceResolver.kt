/*
 * Fetches the StateCallback registered in ServiceContainer. If none is registered, it throws
 * DefinitionException naming the class instead of returning null.
 */
package app.devicename

import app.di3.ServiceContainer
import di.definition.DefinitionException
import hotspot.listener.StateCallback

object DeviceServiceResolver : () -> StateCallback? {
    override fun invoke(): StateCallback? {
        val instance = ServiceContainer.registry.resolver.getOrNull(StateCallback::class.java)
        if (instance != null) {
            return instance
        }
        throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
    }
}
