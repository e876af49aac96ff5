package com.oplus.pantaconnect.bluetooth.rs_adapter

import androidx.annotation.Keep

/**
 * 扫描结果模型
 */
@Keep
data class RSScanResult(
    val deviceName: String,
    val deviceAddress: String,
    val serviceData: Map<String, ByteArray>,
    val rssi: Int
)
