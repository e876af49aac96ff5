/*
 * An immutable value object holding one device's Bluetooth MAC, identifier, type and name.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

import com.oplus.pantaconnect.sdk.DeviceType

data class BindAncsOptions(
    val bluetoothMac: String,
    val deviceId: String,
    val deviceType: DeviceType,
    val deviceName: String
)
