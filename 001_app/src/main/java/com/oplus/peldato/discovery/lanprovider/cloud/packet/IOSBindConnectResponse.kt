/*
 * Wraps an IOSBindConnect payload with a code, a message and a trace id, and only the payload
 * lacks a default.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class IOSBindConnectResponse(
    val code: String = "",
    val msg: String = "",
    val data: IOSBindConnect,
    val traceId: String = ""
)
