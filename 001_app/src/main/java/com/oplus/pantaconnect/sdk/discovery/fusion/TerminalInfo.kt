package com.oplus.pantaconnect.sdk.discovery.fusion

import com.oplus.pantaconnect.sdk.DeviceType

/**
 * The device that offers a found service: its id, name and type, its raw connect state, the
 * account identity it reported (null when none), its address and its signal strength as text.
 */
data class TerminalInfo(
    val deviceId: String,
    val deviceName: String,
    val deviceType: DeviceType,
    val connectState: ByteArray = byteArrayOf(),
    val identity: Identity? = null,
    val deviceAddress: String = "",
    val rssi: String = ""
)
