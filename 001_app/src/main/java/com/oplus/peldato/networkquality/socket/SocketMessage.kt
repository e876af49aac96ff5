/*
 * Immutable value pairing a sequence number with a timestamp; equality compares both fields.
 */
package com.oplus.peldato.networkquality.socket

import androidx.annotation.Keep

@Keep
data class SocketMessage(
    val seqNum: Int,
    val timeStamp: Long
)
