/*
 * Carries hotspot enabled state, optional SSID, and connected device count.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep

@Keep
data class HotspotStateChangeData(
    val isEnabled: Boolean,
    val ssid: String?,
    val connectedDevicesCount: Int
)
