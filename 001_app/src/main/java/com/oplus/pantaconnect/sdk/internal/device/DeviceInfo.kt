/*
 * Holds one device snapshot as three string maps, grouped like the protobuf record's metadata,
 * spec and status sections, plus a version tag and a device type. Every accessor reads one
 * DeviceMgrConstants key from one map through a safe call, so it yields null both when that map is
 * null and when the key is missing, and never throws. Instances come from DeviceRecord2.wrapper,
 * which fills all three maps and leaves version at DEVICE_INFO_VERSION, but a DeviceInfo built
 * directly may hold null maps. As a data class, equals, hashCode and copy use the five constructor
 * values, while the accessors are computed on each read and add no state.
 */
package com.oplus.pantaconnect.sdk.internal.device

/**
 * 设备信息数据模型
 *
 * 按 proto structure 组织：
 * - metaData: 元数据
 * - spec: 硬件规格
 * - status: 运行状态
 */
data class DeviceInfo(
    val version: String = DeviceMgrConstants.DEVICE_INFO_VERSION,
    val deviceType: String? = null,
    val metaData: Map<String, String>? = null,
    val spec: Map<String, String>? = null,
    val status: Map<String, String>? = null,
) {
    // ========== MetaData 快捷访问 ==========

    /**
     * 获取设备 ID
     */
    val metaDataDeviceId: String?
        get() = metaData?.get(DeviceMgrConstants.KEY_DEVICE_ID)

    /**
     * 获取设备型号
     */
    val metaDataModel: String?
        get() = metaData?.get(DeviceMgrConstants.KEY_DEVICE_MODEL)

    /**
     * 获取协议设备 ID
     */
    val metaDataProtocolDeviceId: String?
        get() = metaData?.get(DeviceMgrConstants.KET_PROTOCOL_DEVICE_ID)

    // ========== Spec 快捷访问 ==========

    /**
     * 获取设备名称
     */
    val specDeviceName: String?
        get() = spec?.get(DeviceMgrConstants.KEY_DEVICE_NAME)

    /**
     * 获取屏幕分辨率
     */
    val specResolution: String?
        get() = spec?.get(DeviceMgrConstants.KEY_RESOLUTION)

    /**
     * 获取屏幕 DPI
     */
    val specScreenDpi: String?
        get() = spec?.get(DeviceMgrConstants.KEY_SCREEN_DPI)

    /**
     * 获取 CPU 名称
     */
    val specCpuName: String?
        get() = spec?.get(DeviceMgrConstants.KEY_CPU_NAME)

    /**
     * 获取 RAM 规格
     */
    val specRamSpec: String?
        get() = spec?.get(DeviceMgrConstants.KEY_RAM_SPEC)

    /**
     * 获取 ROM 规格
     */
    val specRomSpec: String?
        get() = spec?.get(DeviceMgrConstants.KEY_ROM_SPEC)

    /**
     * 获取电池容量
     */
    val specBatteryCapacity: String?
        get() = spec?.get(DeviceMgrConstants.KEY_BATTERY_CAPACITY)

    /**
     * 获取蓝牙 MAC 地址
     */
    val specBtMac: String?
        get() = spec?.get(DeviceMgrConstants.KEY_BT_MAC)

    /**
     * 获取 Android 版本
     */
    val specAndroidVersion: String?
        get() = spec?.get(DeviceMgrConstants.KEY_ANDROID_VERSION)

    /**
     * 获取操作系统版本
     */
    val specOsVersion: String?
        get() = spec?.get(DeviceMgrConstants.KEY_OS_VERSION)

    /**
     * 获取品牌
     */
    val specBrand: String?
        get() = spec?.get(DeviceMgrConstants.KEY_BRAND)

    /**
     * 获取区域
     */
    val specRegion: String?
        get() = spec?.get(DeviceMgrConstants.KEY_REGION)

    /**
     * 获取 OAID
     */
    val specOaid: String?
        get() = spec?.get(DeviceMgrConstants.KEY_OAID)

    /**
     * 获取市场名称
     */
    val specMarketName: String?
        get() = spec?.get(DeviceMgrConstants.KEY_MARKET_NAME)

    // ========== Status 快捷访问 ==========

    /**
     * 获取 connectionToMajor 状态值
     */
    val statusConnectionToMajor: String?
        get() = status?.get(DeviceMgrConstants.KEY_CONNECTION_TO_MAJOR)

    /**
     * 获取蓝牙状态
     */
    val statusBtStatus: String?
        get() = status?.get(DeviceMgrConstants.KEY_BT_STATUS)

    /**
     * 获取网络类型
     */
    val statusNetworkType: String?
        get() = status?.get(DeviceMgrConstants.KEY_NETWORK_TYPE)

    /**
     * 获取定位状态
     */
    val statusLocationStatus: String?
        get() = status?.get(DeviceMgrConstants.KEY_LOCATION_STATUS)

    /**
     * 获取可用内存
     */
    val statusMemAvail: String?
        get() = status?.get(DeviceMgrConstants.KEY_MEM_AVAIL)

    /**
     * 获取内存总量
     */
    val statusMemTotal: String?
        get() = status?.get(DeviceMgrConstants.KEY_MEM_TOTAL)

    /**
     * 获取可用存储
     */
    val statusStorageAvail: String?
        get() = status?.get(DeviceMgrConstants.KEY_STORAGE_AVAIL)

    /**
     * 获取深色模式状态
     */
    val statusDarkMode: String?
        get() = status?.get(DeviceMgrConstants.KEY_DARK_MODE)

    /**
     * 获取耳机状态
     */
    val statusEarPhone: String?
        get() = status?.get(DeviceMgrConstants.KEY_EARPHONE)

    /**
     * 获取经度
     */
    val statusLongitude: String?
        get() = status?.get(DeviceMgrConstants.KEY_LONGITUDE)

    /**
     * 获取纬度
     */
    val statusLatitude: String?
        get() = status?.get(DeviceMgrConstants.KEY_LATITUDE)

    /**
     * 获取定位坐标系类型
     */
    val statusLocationCoordinateType: String?
        get() = status?.get(DeviceMgrConstants.KEY_LOCATION_COORDINATE_TYPE)

    /**
     * Replaces the generated data-class toString: version and deviceType print inside single
     * quotes, so a null type shows as deviceType='null', while each map prints whole through its
     * own toString, or as null when absent.
     */
    override fun toString(): String {
        // Every entry of the three maps is included, so one call prints all collected spec and
        // status values, the Bluetooth and location fields among them.
        return "DeviceInfo{version='$version', deviceType='$deviceType', metaData=$metaData, spec=$spec, status=$status}"
    }
}
