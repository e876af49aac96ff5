/*
 * Holds the advertising parameters that build copies into a settings spec; only connectable can be
 * reassigned after construction.
 */
package com.oplus.peldato.bluetooth.rs_adapter

import androidx.annotation.Keep

@Keep
data class RSAdvertiseSettings(
    val advertiseMode: Int,
    val txPowerLevel: Int,
    var connectable: Boolean,
    val includeDeviceName: Boolean = false,
    val duration: Int = 0,
    val secondaryAdv: Boolean = false,
    val scannable: Boolean = true
)
