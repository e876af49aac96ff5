/*
 * Factory that returns a new DeviceManagerServerImpl on each call.
 */
@file:JvmName("DeviceManagerServerKt")

package com.oplus.pantaconnect.sdk.internal.device

/**
 * 创建设备管理服务
 */
fun createDeviceManagerService(): DeviceManagerServer {
    return DeviceManagerServerImpl()
}
