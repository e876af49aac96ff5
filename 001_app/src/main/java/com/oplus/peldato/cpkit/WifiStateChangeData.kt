/*
 * Carries Wi-Fi station state; SSID, IP and frequency can be null.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep

@Keep
data class WifiStateChangeData(
    val isEnabled: Boolean,
    val isConnected: Boolean,
    val ssid: String?,
    val ipAddress: UInt?,
    val frequency: Int?,
)
