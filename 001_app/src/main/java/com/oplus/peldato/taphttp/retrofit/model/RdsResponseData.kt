/*
 * Payload nested in RdsResponse, with iv, encryptContent and scene strings, all defaulted.
 */
package com.oplus.peldato.taphttp.retrofit.model

import androidx.annotation.Keep

@Keep
data class RdsResponseData(
        val iv: String = "",
        val encryptContent: String = "",
        val scene: String = ""
)
