/*
 * Abstraction over the synchronous call that fetches the raw device record.
 */
package com.oplus.pantaconnect.sdk.internal.device

import app.devicemgr.DeviceRecord2

interface DeviceManagerServer {
    fun getDeviceInfo(): DeviceRecord2
}
