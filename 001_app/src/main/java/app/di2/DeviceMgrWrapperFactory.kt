/*
 * Wraps the DeviceManagerImpl resolved from the registry's container in a DeviceMgrWrapper.
 */
package app.di2

import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrWrapper
import app.di3.ComponentRegistry
import kotlin.Function1

object DeviceMgrWrapperFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val deviceManager = p1.container.resolve(DeviceManagerImpl::class.java) as? DeviceManagerImpl
    // Resolution goes by the concrete DeviceManagerImpl class, so a registration under any other
    // type fails this check with an IllegalStateException.
    check(deviceManager != null) { "can not get the instance: ${DeviceManagerImpl::class.java}[COMPONENT]" }
    return DeviceMgrWrapper(deviceManager)
  }
}
