@file:JvmName("DeviceManagerKt")

package com.oplus.pantaconnect.sdk.internal.device

import app.devicemgr.DeviceRecord2
import app.devicemgr.Metadata
import app.devicemgr.Spec
import app.devicemgr.Status

/**
 * DeviceRecord2 扩展函数：转换为 SDK 层的 DeviceInfo
 */
internal fun DeviceRecord2.wrapper(): DeviceInfo {
    // version is left at its default. The three maps are never null, even when the IPC failed and
    // the record is empty.
    return DeviceInfo(
        deviceType = this.deviceType,
        metaData = this.metaData.wrapper(),
        spec = this.spec.wrapper(),
        status = this.status.wrapper()
    )
}

/**
 * Metadata 扩展函数：转换为 Map<String, String>
 */
private fun Metadata.wrapper(): Map<String, String> {
    val n = this
    // Protobuf getters never return null, so every key is always present. An unset field maps to
    // its default value rather than being omitted.
    return mapOf(
        DeviceMgrConstants.KEY_DEVICE_ID to n.deviceId,
        DeviceMgrConstants.KEY_DEVICE_MODEL to n.deviceModel,
        DeviceMgrConstants.KET_PROTOCOL_DEVICE_ID to n.protocolDeviceId
    )
}

/**
 * Spec 扩展函数：转换为 Map<String, String>
 */
private fun Spec.wrapper(): Map<String, String> {
    val q = this
    // mapOf keeps the last value for a repeated key, so every key here must stay distinct or an
    // earlier field is silently dropped.
    return mapOf(
        DeviceMgrConstants.KEY_DEVICE_NAME to q.deviceName,
        DeviceMgrConstants.KEY_RESOLUTION to q.resolution,
        DeviceMgrConstants.KEY_SCREEN_DPI to q.screenDpi,
        DeviceMgrConstants.KEY_CPU_NAME to q.cpuName,
        DeviceMgrConstants.KEY_RAM_SPEC to q.ramSpec,
        DeviceMgrConstants.KEY_ROM_SPEC to q.romSpec,
        DeviceMgrConstants.KEY_BATTERY_CAPACITY to q.batteryCapacity,
        DeviceMgrConstants.KEY_BT_MAC to q.btMac,
        DeviceMgrConstants.KEY_ANDROID_VERSION to q.androidVersion,
        DeviceMgrConstants.KEY_OS_VERSION to q.osVersion,
        DeviceMgrConstants.KEY_BRAND to q.brand,
        DeviceMgrConstants.KEY_REGION to q.region,
        DeviceMgrConstants.KEY_OAID to q.oaid,
        DeviceMgrConstants.KEY_MARKET_NAME to q.marketName
    )
}

/**
 * Status 扩展函数：转换为 Map<String, String>
 */
fun Status.wrapper(): Map<String, String> {
    val s = this
    // Same shape as the other wrappers: one entry per Status field, keyed by the constants the
    // DeviceInfo accessors read.
    return mapOf(
        DeviceMgrConstants.KEY_CONNECTION_TO_MAJOR to s.connectionToMajor,
        DeviceMgrConstants.KEY_BT_STATUS to s.btStatus,
        DeviceMgrConstants.KEY_NETWORK_TYPE to s.networkType,
        DeviceMgrConstants.KEY_LOCATION_STATUS to s.locationStatus,
        DeviceMgrConstants.KEY_MEM_AVAIL to s.memAvail,
        DeviceMgrConstants.KEY_MEM_TOTAL to s.memTotal,
        DeviceMgrConstants.KEY_STORAGE_AVAIL to s.storageAvail,
        DeviceMgrConstants.KEY_DARK_MODE to s.darkMode,
        DeviceMgrConstants.KEY_EARPHONE to s.earPhone,
        DeviceMgrConstants.KEY_LONGITUDE to s.longitude,
        DeviceMgrConstants.KEY_LATITUDE to s.latitude,
        DeviceMgrConstants.KEY_LOCATION_COORDINATE_TYPE to s.locationCoordinateType
    )
}
