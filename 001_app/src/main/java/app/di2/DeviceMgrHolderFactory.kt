/*
 * Resolves the concrete DeviceManagerImpl type, not an interface, from the container and wraps it
 * in a DeviceMgrHolder; when it is absent, the error is logged and `!!` throws
 * NullPointerException.
 */
package app.di2

import log.Logger

import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrHolder
import app.di3.ComponentRegistry

internal object DeviceMgrHolderFactory : Function1<ComponentRegistry, DeviceMgrHolder> {

    override fun invoke(param: ComponentRegistry): DeviceMgrHolder {
        val instance = param.container.resolve(DeviceManagerImpl::class.java) as? DeviceManagerImpl
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${DeviceManagerImpl::class.java}")
        }
        return DeviceMgrHolder(instance!!)
    }

}
