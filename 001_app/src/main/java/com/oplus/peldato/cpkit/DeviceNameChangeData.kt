/*
 * Carries the new device name reported by a name change.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep

@Keep
data class DeviceNameChangeData(
    val deviceName: String
)
