/*
 * Fetches the DeviceMgrRequestDispatcher from the container registry on demand. ComponentRegistry
 * resolves it third, right after the discovery dispatcher.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.devicemgr.DeviceMgrRequestDispatcher
import kotlin.jvm.internal.Lambda

class DeviceMgrRequestDispatcherResolver() : Lambda<DeviceMgrRequestDispatcher>(0), Function0<DeviceMgrRequestDispatcher> {
  override fun invoke(): DeviceMgrRequestDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(DeviceMgrRequestDispatcher::class.java)
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${DeviceMgrRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    /**
     * This one stateless instance is shared by callers, and each invoke repeats the registry
     * lookup rather than remembering the first result.
     */
    val instance: DeviceMgrRequestDispatcherResolver = DeviceMgrRequestDispatcherResolver()
  }
}
