/*
 * Handles a reconnect request for an already known terminal. It resolves the terminal's info and
 * protocol device ID from the public Bluetooth address, records the attempt in connectingInfo,
 * moves to CONNECTING and opens GATT. Because connectGatt and requestMtu suspend, the request's
 * connectionId is compared with connectingInfo after each call, and a mismatch means a newer
 * attempt now owns the state. A successful link is handed on as a ContinueConnectEvent with isBind
 * = false.
 */
package ancs

import ancs2.address
import app.contract.ProtocolDeviceId
import app.log5.DiscLog
import bluetooth3.BluetoothDevice2
import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import encoding.maskLeadingHalf

private const val TAG = "AncsStateMachine"

suspend fun AncsStateMachine.reconnectRequestCoroutine(event: AncsEvent) {
    // Any other event type is ignored without logging.
    val requestEvent = event as? ReconnectRequestEvent ?: return
    val eventHashCode = requestEvent.hashCode()
    val payload = requestEvent.request
    val connectingDevice: BluetoothDevice2 = payload.connection
    val address = connectingDevice.address
    DiscLog.logErrorWithTag(TAG, "[${state}][RECONNECT_REQUEST($eventHashCode)] description=${payload.reason.description}")
    val publicAddress = payload.publicBluetoothAddress
    val terminalInfo: Result<TerminalInfo> = bindingRepository.getActiveTerminalInfo(publicAddress)
    val connectionId = payload.hashId
    // A failed lookup here, or an invalid device ID below, is reported and returns before any
    // state change, so the machine stays in its current state.
    if (terminalInfo.exceptionOrNull() != null) {
        DiscLog.reportErrorWithTag(
            TAG,
            "[${state}][RECONNECT_REQUEST($eventHashCode)] terminalInfo is null, " +
                "publicBluetoothAddress=${publicAddress.maskLeadingHalf()}, connectionId=$connectionId"
        )
        return
    }
    val resolvedTerminal = terminalInfo.getOrThrow()
    val protocolDeviceResult = ProtocolDeviceId.parse(resolvedTerminal.deviceId)
    if (protocolDeviceResult.exceptionOrNull() != null) {
        DiscLog.reportErrorWithTag(
            TAG,
            "[${state}][RECONNECT_REQUEST($eventHashCode)] protocolDeviceId(${resolvedTerminal.deviceId}) is invalid, " +
                "publicBluetoothAddress=${publicAddress.maskLeadingHalf()}, connectionId=$connectionId"
        )
        return
    }
    val protocolDeviceId = protocolDeviceResult.getOrThrow()
    DiscLog.logErrorWithTag(
        TAG,
        "[${state}][RECONNECT_REQUEST($eventHashCode)] reconnectAncs, connectionId=$connectionId, " +
            "connectingAddress=${address.maskLeadingHalf()}, protocolDeviceId=${protocolDeviceId.displayId}"
    )
    val deviceType = resolvedTerminal.deviceType
    val deviceName = resolvedTerminal.deviceName
    // connectingInfo is set before the state change and the suspending connect, so later checks
    // can tell whether this request is still the current one.
    connectingInfo = AncsConnectingInfo(address, protocolDeviceId, deviceType, connectionId)
    changeStateInternal(AncsState.CONNECTING, event)
    val gattResult = connectGatt(connectingDevice)
    if (gattResult.exceptionOrNull() != null) {
        DiscLog.logErrorWithTag(
            TAG,
            "[${state}][RECONNECT_REQUEST($eventHashCode)] connectGatt failed, connectionId=$connectionId, " +
                "connectingAddress=${address.maskLeadingHalf()}, error=${gattResult.exceptionOrNull()?.message}"
        )
        // Failure moves to DISCONNECT only while this request still owns connectingInfo; otherwise
        // the newer attempt's state is left untouched.
        val currentConnectionId = connectingInfo?.connectionId
        if (connectionId != currentConnectionId) {
            DiscLog.logInfoWithTag(
                TAG,
                "[${state}][RECONNECT_REQUEST($eventHashCode)] connectionId changed ($connectionId) != ($currentConnectionId), ignore this event."
            )
            return
        }
        changeStateInternal(
            AncsState.DISCONNECT,
            event,
            AncsError(state, AncsErrorCode.CONNECT_GATT_FAILED, more = event.eventType.name)
        )
        return
    }
    val gatt = gattResult.getOrThrow()
    // The MTU is requested only when the request carries one; its result is logged and never
    // aborts the reconnect.
    val requestedMtu = payload.mtu
    if (requestedMtu != null) {
        val mtuResult = gatt.requestMtu(requestedMtu)
        DiscLog.logErrorWithTag(
            TAG,
            "[${state}][RECONNECT_REQUEST($eventHashCode)] requestMtu($requestedMtu) result=$mtuResult, ancsConnectingInfo=$connectingInfo"
        )
    }
    // connectGatt and requestMtu suspend, and another request may replace connectingInfo meanwhile.
    // If the connectionId now differs, this attempt must not touch that newer attempt.
    val latestConnectionId = connectingInfo?.connectionId
    if (connectingInfo != null && connectionId != latestConnectionId) {
        DiscLog.logInfoWithTag(
            TAG,
            "[${state}][RECONNECT_REQUEST($eventHashCode)] connectionId changed ($connectionId) != ($latestConnectionId), ignore this event."
        )
        return
    }
    // The GATT is stored on connectingInfo only after the ownership check above passes.
    connectingInfo?.ancsGatt = gatt
    DiscLog.logErrorWithTag(
        TAG,
        "[${state}][RECONNECT_REQUEST($eventHashCode)] connectGatt success, ancsConnectingInfo=$connectingInfo"
    )
    // connectingAddress gets the public address, while connectingInfo above holds the connecting
    // device's own address.
    trigger(
        ContinueConnectEvent(
            ConnectContext(
                connectionId = payload.hashId,
                device = connectingDevice,
                protocolDeviceId = protocolDeviceId,
                deviceType = deviceType,
                deviceName = deviceName,
                gatt = gatt,
                connectingAddress = publicAddress,
                isBind = false
            )
        )
    )
}
