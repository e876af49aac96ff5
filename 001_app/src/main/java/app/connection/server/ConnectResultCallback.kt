/*
 * Turns the outcome of a raw connection attempt into a SealedResult and hands it to a suspended
 * coroutine. Each instance wraps one CancellableContinuation. When invoke runs, a RawConnection
 * becomes a SUCCESS reply whose data holds the device address and connection id. A failure becomes
 * an ERROR reply carrying the CONNECTION channel's error code. The continuation is resumed
 * normally in both cases, so callers learn of a failure only through the result code.
 */
package app.connection.server

import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.logging2.ConnectionLog
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionInfo2
import connection.raw.RawConnection
import kotlinx.coroutines.CancellableContinuation
import logging.Logger2

/**
 * Resuming a continuation that has already been resumed throws, so each instance may be invoked
 * only once.
 */
internal class ConnectResultCallback(
    private val continuation: CancellableContinuation<SealedResult>
) : (Result<RawConnection>) -> Unit {
    override fun invoke(result: Result<RawConnection>) {
        val sealedResult = if (result.isSuccess) {
            ConnectionLog.logConnectionInfo(
                "requestCompatScpConnect success, connection id: ${result.getOrNull()?.connectionId}"
            )
            val channelType = ChannelType.CONNECTION
            if (result.isSuccess) {
                val value = result.getOrNull()
                Logger2.logTagged("PTC.ConnResults onSuccess", "it: $value")
                val rawConnection = value as RawConnection
                // The address and id are serialized as a ConnectionInfo2 message and attached as
                // the reply's data, so the receiver parses that message to learn which connection
                // was opened.
                val data: ByteString? = ConnectionInfo2.newBuilder()
                    .setAddress(rawConnection.deviceAddress)
                    .setConnectionId(rawConnection.connectionId)
                    .build()
                    .toByteString()
                val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                if (data != null) {
                    builder.setData(data)
                }
                builder.build()
            } else {
                val error = result.exceptionOrNull()
                if (error != null) {
                    Logger2.logMessage("PTC.ConnResults onFailure")
                    // The builder passed in already carries ERROR and the error code that
                    // ErrorMapper gives for the CONNECTION channel; failureReply receives the
                    // exception with it, and its return value becomes the reply.
                    androidx.activity.SharedHelpers.failureReply(
                        error,
                        channelType,
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                            .setErrorCode(ErrorMapper.errorCodeOf(channelType))
                    )
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }
        } else {
            val channelType = ChannelType.CONNECTION
            if (result.isSuccess) {
                Logger2.logTagged("PTC.ConnResults onSuccess", "it: ${result.getOrNull()}")
                SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
            } else {
                val error = result.exceptionOrNull()
                if (error != null) {
                    Logger2.logMessage("PTC.ConnResults onFailure")
                    androidx.activity.SharedHelpers.failureReply(
                        error,
                        channelType,
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                            .setErrorCode(ErrorMapper.errorCodeOf(channelType))
                    )
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }
        }
        ConnectionLog.logConnectionInfoWithTag(
            "DeviceConnectionServerImpl",
            "requestCompatScpConnect result: $sealedResult"
        )
        // The continuation is resumed with success even on failure, because the outcome travels
        // inside sealedResult and the awaiting coroutine gets no exception from this path.
        continuation.resumeWith(Result.success(sealedResult))
    }
}
