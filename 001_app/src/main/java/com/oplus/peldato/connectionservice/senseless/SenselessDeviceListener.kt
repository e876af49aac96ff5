/*
 * Keeps senseless networking state in step with PC, pad and phone devices as they are added to or
 * removed from the connected discovery scope. When a device is added, one linked only over
 * SPP_INSECURE is blacklisted, a same-account device on that link updates the connection handlers,
 * and discovery for its type is turned off. When a device is removed, a full disconnection is
 * reported, discovery is turned back on once no device of that type remains, and the log filter is
 * cleared. Shared state lives in SenselessNetworkingImpl's handlers and helpers.
 */
package com.oplus.peldato.connectionservice.senseless

import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl

import com.oplus.peldato.connectionservice.DisplayDevice
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import connection.connector.ConnectorType
import app.contract.DeviceType2 as DeviceType
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import connection.disc.DeviceListener
import connection.disc.EventScope
import encoding.ParsingUtils
import app.logging2.ConnectionLog

class SenselessDeviceListener(
    private val networking: SenselessNetworkingImpl,
) : DeviceListener(EventScope.CONNECTED_DISC) {

    override fun onAdded(device: DisplayDevice) {
        // Any other device type is ignored entirely, without logging.
        if (device.deviceType == DeviceType.PC || device.deviceType == DeviceType.PAD || device.deviceType == DeviceType.PHONE) {
            val connectState = device.connectState
            ConnectionLog.logConnectionInfoWithTag(
                "SenselessNetworkingImpl",
                "onDeviceConnected connectState：$connectState"
            )
            // An empty dvd skips only the blacklist step, not the rest of the method.
            if (device.dvd.isNotEmpty()) {
                // 同步到黑名单
                if (connectState.size == 1 && connectState.containsKey(ConnectorType.SPP_INSECURE)) {
                    // Only a device whose sole connector is SPP_INSECURE is blacklisted and
                    // removed from the wait list. dvd is hex text, parsed to bytes for both
                    // calls.
                    SenselessBlackListApi.impl.addToBlackList(ParsingUtils.parseHex(device.dvd))
                    networking.connectionRecord.value.remove(ParsingUtils.parseHex(device.dvd))
                }
            }
            // Uses the same single-SPP_INSECURE test as the blacklist step, plus the same account,
            // but does not need a non-empty dvd.
            if (device.accountState == AccountType.SAME_ACCOUNT && connectState.size == 1 && connectState.containsKey(
                    ConnectorType.SPP_INSECURE
                )
            ) {
                networking.prileTorHandler.updateConnectedTime()
                networking.deviceDelegateHandler.onDeviceChanged(device, 2)
                networking.checkPrileTorAndStart()
            }
            // Runs for every added device of these types, whatever its connectors.
            networking.updateActionAfterConnectionChanged()
            networking.featureHelper.onDeviceConnected(device)
            val useCase = networking.useCaseProvider.useCase
            if (useCase != null) {
                // Discovery is set to false here and to true in onRemoved only when no device of
                // the type is left, so while a PC stays connected, PC discovery stays off.
                useCase.setDeviceDiscoverable(device.deviceType, false)
            } else {
                // no use case available: only a failure result is created
                Result.failure<Unit>(ServiceException(ErrorCode.USE_CASE_NULL_ERROR))
            }
        }
    }

    override fun onRemoved(device: DisplayDevice) {
        // 设备断开连接
        if (device.deviceType == DeviceType.PC || device.deviceType == DeviceType.PAD || device.deviceType == DeviceType.PHONE) {
            val connectState = device.connectState
            // State 3 is reported only when no connector remains and the device state is
            // DISCONNECTED, compared by identity.
            if (connectState.isEmpty()) {
                if (device.deviceState === DeviceConnectionState.DISCONNECTED) {
                    networking.deviceDelegateHandler.onDeviceChanged(device, 3)
                }
            }
            networking.updateActionAfterConnectionChanged()
            // 所有设备都断开连接才需要进行通知
            if (networking.subscriptionManager.getDevicesById(setOf(device.deviceType)).isEmpty()) {
                val useCase = networking.useCaseProvider.useCase
                if (useCase != null) {
                    useCase.setDeviceDiscoverable(device.deviceType, true)
                } else {
                    // no use case available: only a failure result is created
                    Result.failure<Unit>(ServiceException(ErrorCode.USE_CASE_NULL_ERROR))
                }
            }
            networking.featureHelper.onDeviceDisconnected(device)
            val preconditions = networking.preconditions
            ConnectionLog.logConnectionInfoWithTag("SenselessConditionsImpl", "do clearLogFilter.")
            // The log filter is cleared on every removal of these types, not only on a full
            // disconnection.
            preconditions.logFilter.clear()
            // Only a device with no connectors left triggers the start check; partial removals
            // skip it.
            if (connectState.isEmpty()) networking.checkPrileTorAndStart()
        }
    }
}
