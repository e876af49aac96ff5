/*
 * Converts the protobuf DeviceRecord2 into a DeviceInfo by flattening each nested message into a
 * map keyed by DeviceMgrConstants. The record-level wrapper calls the three section wrappers, and
 * each one copies a fixed field list. As a result every map has the same key set whatever the
 * message holds: 3 metadata entries, 14 spec entries and 12 status entries. The JvmName annotation
 * fixes the Java facade class name as DeviceManagerKt.
 */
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
    // version is not passed, so it keeps DEVICE_INFO_VERSION; the maps are never null here,
    // because protobuf message getters return a default instance for an unset section.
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
    val metadata = this
    return mapOf(
        DeviceMgrConstants.KEY_DEVICE_ID to metadata.deviceId,
        DeviceMgrConstants.KEY_DEVICE_MODEL to metadata.deviceModel,
        DeviceMgrConstants.KET_PROTOCOL_DEVICE_ID to metadata.protocolDeviceId
    )
}

/**
 * Spec 扩展函数：转换为 Map<String, String>
 */
private fun Spec.wrapper(): Map<String, String> {
    val spec = this
    // Fourteen entries, one for each spec accessor in DeviceInfo.
    return mapOf(
        DeviceMgrConstants.KEY_DEVICE_NAME to spec.deviceName,
        DeviceMgrConstants.KEY_RESOLUTION to spec.resolution,
        DeviceMgrConstants.KEY_SCREEN_DPI to spec.screenDpi,
        DeviceMgrConstants.KEY_CPU_NAME to spec.cpuName,
        DeviceMgrConstants.KEY_RAM_SPEC to spec.ramSpec,
        DeviceMgrConstants.KEY_ROM_SPEC to spec.romSpec,
        DeviceMgrConstants.KEY_BATTERY_CAPACITY to spec.batteryCapacity,
        DeviceMgrConstants.KEY_BT_MAC to spec.btMac,
        DeviceMgrConstants.KEY_ANDROID_VERSION to spec.androidVersion,
        DeviceMgrConstants.KEY_OS_VERSION to spec.osVersion,
        DeviceMgrConstants.KEY_BRAND to spec.brand,
        DeviceMgrConstants.KEY_REGION to spec.region,
        DeviceMgrConstants.KEY_OAID to spec.oaid,
        DeviceMgrConstants.KEY_MARKET_NAME to spec.marketName
    )
}

/**
 * Status 扩展函数：转换为 Map<String, String>
 */
fun Status.wrapper(): Map<String, String> {
    val status = this
    // Unlike the other two section wrappers this one is not private, so it can also be called on a
    // Status from outside this file.
    return mapOf(
        DeviceMgrConstants.KEY_CONNECTION_TO_MAJOR to status.connectionToMajor,
        DeviceMgrConstants.KEY_BT_STATUS to status.btStatus,
        DeviceMgrConstants.KEY_NETWORK_TYPE to status.networkType,
        DeviceMgrConstants.KEY_LOCATION_STATUS to status.locationStatus,
        DeviceMgrConstants.KEY_MEM_AVAIL to status.memAvail,
        DeviceMgrConstants.KEY_MEM_TOTAL to status.memTotal,
        DeviceMgrConstants.KEY_STORAGE_AVAIL to status.storageAvail,
        DeviceMgrConstants.KEY_DARK_MODE to status.darkMode,
        DeviceMgrConstants.KEY_EARPHONE to status.earPhone,
        DeviceMgrConstants.KEY_LONGITUDE to status.longitude,
        DeviceMgrConstants.KEY_LATITUDE to status.latitude,
        DeviceMgrConstants.KEY_LOCATION_COORDINATE_TYPE to status.locationCoordinateType
    )
}
