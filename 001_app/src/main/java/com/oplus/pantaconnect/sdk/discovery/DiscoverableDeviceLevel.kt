package com.oplus.pantaconnect.sdk.discovery

/**
 * 可发现的设备类型
 */
enum class DiscoverableDeviceLevel {
    /**
     * 相同帐号登录下的设备
     */
    SAME_ACCOUNT,

    /**
     * 所有设备都能发现
     */
    ALL,
}
