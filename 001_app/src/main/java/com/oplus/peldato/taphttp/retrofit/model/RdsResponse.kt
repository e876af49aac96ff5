/*
 * Response envelope in which only data has no default and must be supplied.
 */
package com.oplus.peldato.taphttp.retrofit.model

import androidx.annotation.Keep

@Keep
data class RdsResponse(
        val code: String = "",
        val msg: String = "",
        val data: RdsResponseData,
        val traceId: String = ""
)
