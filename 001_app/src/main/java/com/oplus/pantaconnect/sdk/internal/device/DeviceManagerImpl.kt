/*
 * Runs the blocking service call on the common fork-join pool and converts the returned record
 * into DeviceInfo.
 */
package com.oplus.pantaconnect.sdk.internal.device

import java.util.concurrent.CompletableFuture

internal class DeviceManagerImpl : DeviceManager {
    private val deviceManagerService = createDeviceManagerService()

    override fun getDeviceInfo(): CompletableFuture<DeviceInfo> {
        return CompletableFuture.supplyAsync { deviceManagerService.getDeviceInfo().wrapper() }
    }
}
