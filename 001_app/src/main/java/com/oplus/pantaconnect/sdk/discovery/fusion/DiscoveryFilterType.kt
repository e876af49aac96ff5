package com.oplus.pantaconnect.sdk.discovery.fusion

/**
 * 设备发现过滤器类型
 *
 */
enum class DiscoveryFilterType {
    /**
     * 默认的过滤策略
     */
    DISCOVERY_FILTER_TYPE_DEFAULT,

    /**
     * BLE扫描类型
     */
    DISCOVERY_FILTER_TYPE_LE_SCAN,
}
