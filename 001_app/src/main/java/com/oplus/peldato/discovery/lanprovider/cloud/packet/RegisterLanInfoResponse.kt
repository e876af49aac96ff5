/*
 * Holds a cloud reply whose payload is a required plain string; code, msg and traceId default to
 * empty.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class RegisterLanInfoResponse(
    val code: String = "",
    val msg: String = "",
    val data: String,
    val traceId: String = ""
)
