/*
 * Holds a result status with an optional payload, error code and message, keyed by Gson names for
 * JSON.
 */
package app.result

import com.google.gson.annotations.SerializedName
import com.oplus.pantaconnect.sdk.ErrorCode as ResultCode2
import com.oplus.pantaconnect.sdk.ResultCode as ResultStatus
import java.util.Arrays

data class SealedResult2(
  @SerializedName("resultCode") val resultCode: ResultStatus,
  @SerializedName("data") val data: ByteArray? = null,
  @SerializedName("errorCode") val errorCode: ResultCode2? = null,
  @SerializedName("message") val message: String? = null
) {
  /**
   * Arrays.toString prints the payload's bytes, where a ByteArray's own toString shows only its
   * type and hash, and a null payload prints as null.
   */
  override fun toString(): String =
    "SealedResult(resultCode=$resultCode, data=${Arrays.toString(data)}, errorCode=$errorCode, message=$message)"
}
