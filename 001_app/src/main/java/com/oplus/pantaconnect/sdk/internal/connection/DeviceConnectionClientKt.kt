/*
 * Factory that hands out a new DeviceConnectionClientImpl on every call.
 */
@file:JvmName("DeviceConnectionClientKt")

package com.oplus.pantaconnect.sdk.internal.connection

fun getDeviceConnectionClient(): DeviceConnectionClient {
    return DeviceConnectionClientImpl()
}
