/*
 * Carries one flag telling whether Bluetooth is enabled after a change.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep

@Keep
data class BluetoothStateChangeData(
    val isEnabled: Boolean
)
