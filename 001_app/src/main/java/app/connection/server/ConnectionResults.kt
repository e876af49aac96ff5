package app.connection.server

import androidx.activity.SharedHelpers
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.logging2.ConnectionLog
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

/** Takes a computed value as a success and logs it under tag. */
@JvmName("logValueConnectionResult")
fun <T> T.logConnectionResult(tag: String): Result<T> = Result.success(this).logConnectionResult(tag)

/** Logs the outcome under tag and hands the same result on. */
fun <T> Result<T>.logConnectionResult(tag: String): Result<T> {
    onSuccess { ConnectionLog.i(tag, "onSuccess: $it") }
    onFailure { ConnectionLog.e(tag, "onFailure: $it") }
    return this
}

/** A SUCCESS reply, carrying data when there is any. */
fun sealedResultSuccess(data: ByteString? = null): ByteArray {
    val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
    if (data != null) {
        builder.setData(data)
    }
    return builder.build().toByteArray()
}

/** An ERROR reply for the channel, with the error's code and description. */
fun Throwable.sealedResultError(channelType: ChannelType): ByteArray = errorResult(this, channelType).toByteArray()

/** SUCCESS for a success, the channel's ERROR reply for a failure. */
fun <T> Result<T>.toSealedResult(channelType: ChannelType): SealedResult = fold(
    onSuccess = { SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build() },
    onFailure = { errorResult(it, channelType) }
)

private fun errorResult(error: Throwable, channelType: ChannelType): SealedResult = SharedHelpers.failureReply(
    error, channelType,
    SealedResult.newBuilder().setResultCode(ResultCode.ERROR).setErrorCode(ErrorMapper.errorCodeOf(channelType))
)
