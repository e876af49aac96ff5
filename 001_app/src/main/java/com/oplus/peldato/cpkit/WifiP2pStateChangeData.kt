/*
 * Carries a Wi-Fi P2P state snapshot; nullable fields can be absent, and @Keep preserves members.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep

@Keep
data class WifiP2pStateChangeData(
    val isEnabled: Boolean,
    val isConnected: Boolean,
    val isGroupOwner: Boolean,
    val groupOwnerAddress: String?,
    val clientDevices: List<String>?,
    val frequency: Int?,
)
