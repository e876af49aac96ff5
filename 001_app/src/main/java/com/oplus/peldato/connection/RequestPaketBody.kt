package com.oplus.peldato.connection

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 链路请求包-body
 */
@Keep
data class RequestPaketBody(
    @SerializedName("type")
    var type: String = ""
)
