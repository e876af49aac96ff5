/*
 * Reports a successful connection for a watch: the paired-device record found for the given device
 * info is mapped to a CONNECTED display device with no account and passed with a SUCCESS result to
 * the callback's onSuccess, or a warning is logged when no callback is given.
 */
package app.ophone.pairing

import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.connection4.AccountType
import app.connection4.DeviceConnectCallback
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceMapper
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import device2.DeviceInfo2
import logging.Logger2

internal suspend fun AppleWatchBondHandler.notifyConnectAndBondComplete(deviceInfo: DeviceInfo2, callback: DeviceConnectCallback?) {
    val pairedDevice = findTargetPairedDevice(deviceInfo)
    if (callback != null) {
        val deviceInfoNotify = DisplayDeviceMapper.fromInfoWithDefaults(
            pairedDevice, DeviceConnectionState.CONNECTED, AccountType.NO_ACCOUNT
        )
        // connectResult is fixed as success with value 0, so the branch below logs 0 and builds a
        // sealed result carrying ResultCode.SUCCESS.
        val connectResult = Result.success(0)
        val channelType = ChannelType.CONNECTION
        val sealedResult = if (connectResult.isSuccess) {
            Logger2.info("PTC.ConnResults onSuccess", "it: ${connectResult.getOrNull()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val throwable = connectResult.exceptionOrNull()
            if (throwable != null) {
                Logger2.error("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    throwable,
                    channelType,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR).setErrorCode(ErrorMapper.toErrorCode(channelType))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        // The display device and the sealed result are delivered together in one onSuccess call.
        callback.onSuccess(deviceInfoNotify, sealedResult)
    } else {
        ConnectionLog.warn("AppleWatchBondHandler", "callback is null, cannot notify")
    }
}
