/*
 * Carries one flag telling whether an HFP link is connected.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep

@Keep
data class HFPStateChangeData(
    val isHFPConnected: Boolean
)
