/*
 * Holds a bind outcome flag, false by default, plus its message.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class IOSBindConnect(
    val bindResult: Boolean = false,
    val bindMsg: String = ""
)
