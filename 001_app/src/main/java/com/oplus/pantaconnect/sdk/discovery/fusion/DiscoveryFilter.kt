package com.oplus.pantaconnect.sdk.discovery.fusion

import android.bluetooth.le.ScanFilter

/**
 * 设备发现过滤器
 *
 * @property filterType 过滤器类型
 * @property leScanFilter BLE扫描方式发现的过滤器集
 */
data class DiscoveryFilter @JvmOverloads constructor(
    val filterType: DiscoveryFilterType = DiscoveryFilterType.DISCOVERY_FILTER_TYPE_DEFAULT,
    val leScanFilter: List<ScanFilter>? = null,
)
