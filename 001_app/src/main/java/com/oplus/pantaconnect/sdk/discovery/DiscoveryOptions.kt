package com.oplus.pantaconnect.sdk.discovery

import com.oplus.pantaconnect.sdk.Wakeup

/**
 * 设备发现的参数
 *
 * @property strategy 设备发现策略
 * @property wakeup 唤醒设置
 */
data class DiscoveryOptions(
    val strategy: DiscoveryStrategy = DiscoveryStrategy.BASED_CONNECT,
    val wakeup: Wakeup? = null
) {
    /**
     * Outside the constructor, so equals, hashCode and copy ignore it.
     */
    var extensionType = ""
}
