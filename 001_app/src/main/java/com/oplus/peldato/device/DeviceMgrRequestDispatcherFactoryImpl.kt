/*
 * Factory whose build creates a new DeviceManagerService on each call and returns it as a
 * NotSupportedRequestBase.
 */
package com.oplus.peldato.device

import androidx.annotation.Keep
import devicemanagement.DeviceManagerService
import app.dispatch.NotSupportedBuilder
import app.dispatch.NotSupportedRequestBase

@Keep
class DeviceMgrRequestDispatcherFactoryImpl : NotSupportedBuilder {

    override fun build(): NotSupportedRequestBase {
        return DeviceManagerService()
    }
}
