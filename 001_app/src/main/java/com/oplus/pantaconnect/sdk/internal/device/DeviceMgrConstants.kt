/*
 * Supplies the string keys that the DeviceRecord2 wrappers write and that the DeviceInfo accessors
 * read back. Both sides use the same constants, so changing a value here moves both together.
 * Values must stay distinct within a section, because mapOf keeps only the last value of a
 * repeated key and one field would vanish.
 */
package com.oplus.pantaconnect.sdk.internal.device

object DeviceMgrConstants {

    /**
     * Default value of DeviceInfo.version; the conversion never overrides it.
     */
    const val DEVICE_INFO_VERSION = "1.0"
    // MetaData keys
    const val KEY_DEVICE_ID = "deviceId"
    const val KEY_DEVICE_MODEL = "deviceModel"
    /**
     * Referenced by this name in both the metadata wrapper and metaDataProtocolDeviceId.
     */
    const val KET_PROTOCOL_DEVICE_ID = "protocolDeviceId"

    // Spec keys
    const val KEY_DEVICE_NAME = "deviceName"
    const val KEY_RESOLUTION = "resolution"
    const val KEY_SCREEN_DPI = "screenDpi"
    const val KEY_CPU_NAME = "cpuName"
    const val KEY_RAM_SPEC = "ramSpec"
    const val KEY_ROM_SPEC = "romSpec"
    const val KEY_BATTERY_CAPACITY = "batteryCapacity"
    const val KEY_BT_MAC = "btMac"
    const val KEY_ANDROID_VERSION = "androidVersion"
    const val KEY_OS_VERSION = "osVersion"
    const val KEY_BRAND = "brand"
    const val KEY_REGION = "region"
    const val KEY_OAID = "oaid"
    const val KEY_MARKET_NAME = "marketName"

    // Status keys
    const val KEY_CONNECTION_TO_MAJOR = "connectionToMajor"
    const val KEY_BT_STATUS = "btStatus"
    const val KEY_NETWORK_TYPE = "networkType"
    const val KEY_LOCATION_STATUS = "locationStatus"
    const val KEY_MEM_AVAIL = "memAvail"
    const val KEY_MEM_TOTAL = "memTotal"
    const val KEY_STORAGE_AVAIL = "storageAvail"
    const val KEY_DARK_MODE = "darkMode"
    const val KEY_EARPHONE = "earPhone"
    const val KEY_LONGITUDE = "longitude"
    const val KEY_LATITUDE = "latitude"
    const val KEY_LOCATION_COORDINATE_TYPE = "locationCoordinateType"
}
