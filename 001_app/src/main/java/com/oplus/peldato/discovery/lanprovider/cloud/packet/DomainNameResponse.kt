/*
 * Pairs a code, a message and a trace id with a DomainData payload, which has no default and must
 * be passed.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class DomainNameResponse(
    val code: String = "",
    val msg: String = "",
    val traceId: String = "",
    val data: DomainData
)
