/*
 * Holds a cloud reply whose code, msg and traceId strings default to empty, while the
 * IOSQueryIosBindHistoryData payload has no default and must be supplied.
 */
package com.oplus.peldato.discovery.lanprovider.cloud.packet

import androidx.annotation.Keep

@Keep
data class IOSQueryIosBindHistoryResponse(
    val code: String = "",
    val msg: String = "",
    val data: IOSQueryIosBindHistoryData,
    val traceId: String = ""
)
