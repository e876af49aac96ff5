/*
 * Immutable record of ssid, unsigned ip, boolean state and freq, with a toString naming each
 * field; @Keep stops shrinking tools from removing it.
 */
package com.oplus.peldato.cpkit.utils

import androidx.annotation.Keep

@Keep
data class WifiInfo(
    val ssid: String,
    val ip: UInt,
    val state: Boolean,
    val freq: Int
) {
    override fun toString(): String {
        return "WifiInfo(ssid=$ssid, ip=$ip, state=$state, freq=$freq)"
    }
}
