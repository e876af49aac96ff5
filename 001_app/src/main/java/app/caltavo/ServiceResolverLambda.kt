/*
 * Looks up the device manager in the service container's registry on each call, and throws a
 * definition error if none is registered.
 */
package app.caltavo

import app.di3.ServiceContainer
import manager.DeviceManager
import di.definition.DefinitionException

object ServiceResolverLambda : () -> Any {
  override operator fun invoke(): Any {
    val instance =
      ServiceContainer.instance.context.registry.get(DeviceManager::class.java)
        ?: throw DefinitionException("can not resolve class: " + DeviceManager::class.java.name)
    return instance
  }
}
