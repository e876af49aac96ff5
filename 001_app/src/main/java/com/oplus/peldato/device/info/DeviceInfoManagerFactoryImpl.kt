/*
 * Factory that returns a new DeviceInfoManagerImpl on each call, wired to the publisher and
 * registrar API instances.
 */
package com.oplus.peldato.device.info

import androidx.annotation.Keep
import app.device.info.DeviceInfoManagerImpl
import devicemanagement.DeviceManagerPublisherApi
import devicemanagement.DeviceManagerRegistrarApi
import app.devicemgr.DeviceManagerBuilder
import app.devicemgr.DeviceManagerImpl

@Keep
class DeviceInfoManagerFactoryImpl : DeviceManagerBuilder {
    override fun build(): DeviceManagerImpl {
        // Both values are read inside build, so each manager gets whatever the two instances hold
        // when build runs.
        return DeviceInfoManagerImpl(
            DeviceManagerPublisherApi.instance.value,
            DeviceManagerRegistrarApi.instance.value
        )
    }
}
