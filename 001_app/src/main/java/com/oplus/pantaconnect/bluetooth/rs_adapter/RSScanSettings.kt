package com.oplus.pantaconnect.bluetooth.rs_adapter

import androidx.annotation.Keep

/**
 * 扫描配置
 */
@Keep
data class RSScanSettings(
    val scanMode: Int,
    val legacy: Boolean,
    val phy: Int,
    val callbackType: Int
)
