/*
 * Gson-mapped result: a required result code plus optional data bytes, error code and message
 * under fixed JSON keys.
 */
package com.heytap.accessory.findmy.result

import com.google.gson.annotations.SerializedName

data class SealedResult(
    @SerializedName("resultCode")
    val resultCode: ResultCode,
    @SerializedName("data")
    val data: ByteArray? = null,
    @SerializedName("errorCode")
    val errorCode: ErrorCode? = null,
    @SerializedName("message")
    val message: String? = null
)
