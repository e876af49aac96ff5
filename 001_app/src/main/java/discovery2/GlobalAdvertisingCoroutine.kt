/*
 * Queries the connection manager with the connection options, re-querying after each failure, then
 * reports the final outcome to a ConnectionStateCallback. The run goes through five steps: query
 * and retry in a loop, check the close error, fold the Result into a SealedResult, pick onSuccess
 * or onFailure, and return. A run that ends in a CancellationException returns without any
 * callback. Every other finished run makes exactly one callback.
 */
package discovery2

import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceMapper
import app.dispatch.ChannelType
import app.dispatch.toErrorCode
import app.log5.DiscLog
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionMessageMapper
import connection.ConnectionOptions2
import device.ConnectConfig
import kotlin.coroutines.cancellation.CancellationException

class GlobalAdvertisingCoroutine(
    private val context: ConnectConfig,
    private val server: DiscoveryRequestServerImpl,
    private val connectionParams: ConnectionOptions2,
    private val callback: ConnectionStateCallback
) {

    /**
     * Does nothing when the config is hidden. Queries once, then re-queries after each failure; if
     * every query fails, the last failure is reported to onFailure.
     */
    suspend fun run() {
        if(context.isHide) {
            return
        }
        val tag = "DiscoveryRequestServerImpl"
        DiscLog.logErrorWithTag(tag, "-- service dispatcher -- global device advertising: start to listen the accept connection event.")
        // This first query happens before the loop, so times counts only failed passes.
        var result = server.connectionManager.queryDevice(connectionParams)
        var completedStatus = false
        var times = 0
        // Retries listening for the accept event up to 20 times before giving up
        while (!completedStatus) {
            // Both a successful query and an exhausted retry budget end here. The Result current
            // at this point decides which callback fires.
            if (result.isSuccess || times > 20) {
                completedStatus = true
                DispatcherLog.LOG.error("global device advertising: accept connection callback success.", null)
                val agentConnectResult = result.getOrNull()
                // The closed flag only matters on success, where it turns the result code into
                // CANCELLED. A failed Result leaves it false.
                val isCancelled = agentConnectResult?.closed ?: false
                // After the last failed pass the failure itself is the close error.
                val closeException = agentConnectResult?.error ?: result.exceptionOrNull()
                if (closeException != null) {
                    // Cancellation, also of this run's job, ends the run with no callback; any other
                    // close error turns the result into a failure.
                    if (closeException is CancellationException) {
                        DispatcherLog.LOG.debug("global device advertising: CancellationException, not callback.")
                        return
                    }
                    // A success whose payload carries an error becomes a failure here. Its device
                    // is then lost at the connectionInfo lookup, so onFailure is called without a
                    // device.
                    result = Result.failure(closeException)
                }

                val errorChannel = ChannelType.CONNECTION
                // On success the code is SUCCESS or CANCELLED, with the mapped connection response
                // bytes attached when mapping gave a value. On failure the code is ERROR, with the
                // CONNECTION channel error code and the exception message, or an empty message.
                val sealedResult = result
                    .fold(
                        onSuccess = { connectResults ->
                            DiscLog.logErrorWithTag("PTC.ConnResults onSuccess", "it: $connectResults")
                            val connectionResponseProto = connectResults?.let { ConnectionMessageMapper.toConnectionResponse(it) }
                            val data = connectionResponseProto?.toByteString()
                            val builder = SealedResult.newBuilder()
                                .setResultCode(if (isCancelled) ResultCode.CANCELLED else ResultCode.SUCCESS)
                            if (data != null) {
                                builder.setData(data)
                            }
                            builder.build()
                        },
                        onFailure = { exception ->
                            exception?.let {
                                DiscLog.logError("PTC.ConnResults onFailure")
                                return@fold SealedResult
                                    .newBuilder()
                                    .setResultCode(ResultCode.ERROR)
                                    .setErrorCode(errorChannel.toErrorCode())
                                    .setMessage(exception.message ?: "")
                                    .build()
                            }
                            SealedResult
                                .newBuilder()
                                .setResultCode(ResultCode.UNKNOWN)
                                .build()
                        }
                    )
                // This reads from result after the possible replacement above, so any failure
                // leaves device null.
                val device = result.getOrNull()?.connectionInfo
                // Only a SUCCESS code with a device counts as connected. A CANCELLED result with a
                // device goes to onFailure, with the device in DISCOVERED state.
                if(sealedResult.resultCode == ResultCode.SUCCESS &&  device != null) {
                    // isKeyBase16 on the device picks the account state: true means same account,
                    // false means a different account.
                    val accountType = if (device.isKeyBase16()) {
                        AccountType.SAME_ACCOUNT
                    } else {
                        AccountType.DIFFERENT_ACCOUNT
                    }
                    callback.onSuccess(DisplayDeviceMapper.fromInfoWithDefaults(
                        pairDevice = device,
                        deviceState = DeviceConnectionState.CONNECTED,
                        accountState = accountType
                    ), sealedResult = sealedResult)
                } else {
                    val failedDevice = device?.let { DisplayDeviceMapper.fromInfoWithDefaults(it, deviceState = DeviceConnectionState.DISCOVERED, accountState = AccountType.NO_ACCOUNT) }
                    // The overload is chosen by whether device info is present.
                    if (failedDevice != null) callback.onFailure(failedDevice, sealedResult) else callback.onFailure(sealedResult)
                }
                return
            } else {
                // Failure path: count this failed pass before deciding whether to query again.
                times++
                DiscLog.logErrorWithTag(tag, "-- service dispatcher -- " + "global device advertising: accept connection, completed, times(${times})")
                // times reaches 21 only after the first query and 20 retries have all failed; the
                // next pass then reports that failure.
                if (times <= 20) {
                    DiscLog.logErrorWithTag(tag, "-- service dispatcher -- " + "global device advertising: start to listen the accept connection event.")
                    // The new Result is examined on the next loop pass; once times exceeds 20, no
                    // query is made and the old failure is reported.
                    result = server.connectionManager.queryDevice(connectionParams)
                }
            }
        }
    }
}
