/*
 * Public entry point: create returns the internal implementation, which answers getDeviceInfo
 * asynchronously.
 */
package com.oplus.pantaconnect.sdk.internal.device

import java.util.concurrent.CompletableFuture

interface DeviceManager {
    fun getDeviceInfo(): CompletableFuture<DeviceInfo>

    companion object {
        @JvmStatic
        fun create(): DeviceManager {
            return DeviceManagerImpl()
        }
    }
}
