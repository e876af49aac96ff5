package com.oplus.pantaconnect.sdk.discovery

/**
 * 可用的设备发现方式
 *
 */
enum class DiscoveryStrategy {
    /**
     * 通过蓝牙进行发现
     */
    BLE,

    /**
     * 网络服务发现
     */
    NSD,

    /**
     * 复用连接协议建议发现
     */
    BASED_CONNECT,

    /**
     * 使用RTC的方式发现
     */
    RTC,

    /**
     * 自动选择最佳的发现方式
     */
    AUTO,

    /**
     * 局域网方式发现
     */
    LAN,

    /**
     * 使用NFC的方式进行设备发现
     */
    NFC,

    /**
     * 使用USB的方式进行设备发现
     */
    USB
}
