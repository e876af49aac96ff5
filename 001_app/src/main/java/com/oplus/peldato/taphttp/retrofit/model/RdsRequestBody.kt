/*
 * Request body holding iv, key and encryptContent strings, each optional through its default.
 */
package com.oplus.peldato.taphttp.retrofit.model

import androidx.annotation.Keep

@Keep
data class RdsRequestBody(
        val iv: String = "",
        val key: String = "",
        val encryptContent: String = ""
)
