package com.oplus.pantaconnect.sdk.discovery

import com.oplus.pantaconnect.sdk.Wakeup

/**
 * 广播参数
 *
 * @property strategy 广播策略
 * @property discoverableDeviceLevel 可被发现的设备范围，默认所有设备都能发现
 * @property wakeup 唤醒参数
 */
data class AdvertisingOptions @JvmOverloads constructor(
    val strategy: DiscoveryStrategy = DiscoveryStrategy.BASED_CONNECT,
    val discoverableDeviceLevel: DiscoverableDeviceLevel = DiscoverableDeviceLevel.ALL,
    val wakeup: Wakeup? = null
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var extensionType = ""
}
