/*
 * Carries a state string with Bluetooth addresses and device identifiers; registerId and duid
 * default to empty.
 */
package com.oplus.pantaconnect.discovery.fusionprovider.ancs

import androidx.annotation.Keep

@Keep
data class AncsStateMessage(
    val state: String,
    val publicBluetoothAddress: String?,
    val bluetoothAddress: String,
    val protocolDeviceId: String,
    val registerId: String = "",
    val duid: String = "",
)
