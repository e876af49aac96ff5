/*
 * Reports a rejected bond: the paired device found for the given info is mapped to a DISCONNECTED
 * display device with no account and sent to onFailure with an ERROR result, the connection error
 * code and the message "bond reject".
 */
package app.ophone.pairing

import app.connection4.AccountType
import app.connection4.DeviceConnectCallback
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceMapper
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import device2.DeviceInfo2

internal suspend fun AppleWatchBondHandler.resetBond(deviceInfo: DeviceInfo2, callback: DeviceConnectCallback) {
    val pairedDevice = findTargetPairedDevice(deviceInfo)
    val sealedResult = SealedResult.newBuilder()
        .setResultCode(ResultCode.ERROR)
        .setErrorCode(ErrorCode.ERROR_CODE_FOR_CONNECTION)
        .setMessage("bond reject")
        .build()
    val defaultDisconnectedDevice = DisplayDeviceMapper.fromInfoWithDefaults(
        pairedDevice, DeviceConnectionState.DISCONNECTED, AccountType.NO_ACCOUNT
    )
    callback.onFailure(defaultDisconnectedDevice, sealedResult)
}
