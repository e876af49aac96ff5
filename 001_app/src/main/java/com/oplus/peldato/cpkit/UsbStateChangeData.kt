/*
 * Holds one USB connection flag; @Keep preserves it through shrinking.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep

@Keep
data class UsbStateChangeData(
    val isConnected: Boolean,
)
