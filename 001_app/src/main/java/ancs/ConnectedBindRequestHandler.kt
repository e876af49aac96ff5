/*
 * Handles a bind request that arrives while ANCS is already connected. If the address matches the
 * current connection, it only reports the connected state again. Otherwise it moves the machine to
 * DISCONNECT, installs new connecting info and enters CONNECTING. It then connects GATT and waits
 * for bonding, and hands off through a ContinueConnectEvent. After a failure and before the
 * hand-off, it compares connection ids, so a result that belongs to a superseded request is
 * dropped.
 */
package ancs

import ancs2.address
import kotlinx.coroutines.launch
import app.log5.DiscLog
import encoding.maskLeadingHalf

/**
 * 已连接状态下的 BIND_REQUEST 事件处理器
 */
class ConnectedBindRequestHandler(private val stateMachine: AncsStateMachine) {

    /**
     * Runs one bind request across several suspensions; the state machine's connecting info may
     * change meanwhile, which is why the connection id is rechecked later.
     */
    suspend fun handle(event: AncsEvent) {
        if (event !is BindRequestEvent) return

        val hashCode = event.hashCode()
        val bindRequestParams = event.params
        val device = bindRequestParams.device
        val connectingAddress = device.address
        // Null when no connecting info exists, which never equals the non-null device address and
        // so takes the switch path.
        val currentConnectingAddress = stateMachine.ancsConnectingInfo?.connectingAddress

        DiscLog.d("AncsStateMachine", "[${stateMachine.ancsState}][BIND_REQUEST($hashCode)] connectionId=${bindRequestParams.connectionId}, connectingAddress=${connectingAddress.maskLeadingHalf()}, currentConnectingAddress=${currentConnectingAddress?.maskLeadingHalf()}")

        // 如果是同一个设备，直接反馈连接成功
        if (connectingAddress == currentConnectingAddress) {
            // Reporting runs in its own coroutine, so this handler returns without waiting for it.
            stateMachine.scope.launch {
                ReportConnectedStateContinuation(stateMachine, "BindRequest in Connected")()
            }
            return
        }

        // 不同设备，执行切换逻辑
        stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.ancsState, AncsErrorCode.SWITCH_DEVICE, event.type.name))

        DiscLog.d("AncsStateMachine", "[${stateMachine.ancsState}][BIND_REQUEST($hashCode)] connectAncs, connectionId=${bindRequestParams.connectionId}, connectingAddress=${connectingAddress.maskLeadingHalf()}")
        // Replacing the info marks this request as current; any earlier request still suspended
        // will now see a different connectionId and stop.
        stateMachine.ancsConnectingInfo = AncsConnectingInfo(connectingAddress, bindRequestParams.protocolDeviceId, bindRequestParams.deviceType, bindRequestParams.connectionId)
        stateMachine.changeStateInternal(AncsState.CONNECTING, event)

        // Suspends; another bind request may replace ancsConnectingInfo before this returns.
        val connectGattResult = connectGatt(device)
        val connectGattError = connectGattResult.exceptionOrNull()
        if (connectGattError != null) {
            DiscLog.e("AncsStateMachine", "[${stateMachine.ancsState}][BIND_REQUEST($hashCode)] connectGatt failed, connectionId=${bindRequestParams.connectionId}, connectingAddress=${connectingAddress.maskLeadingHalf()}, error=$connectGattError")
            val currentConnectionId = stateMachine.ancsConnectingInfo?.connectionId
            // Only the current request may move the machine to DISCONNECT; a stale failure is
            // logged and dropped so it does not disturb the newer connection.
            if (bindRequestParams.connectionId != currentConnectionId) {
                DiscLog.w("AncsStateMachine", "[${stateMachine.ancsState}][BIND_REQUEST($hashCode)] connectionId changed (${bindRequestParams.connectionId}) != ($currentConnectionId), ignore this event.")
                return
            }
            stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.ancsState, AncsErrorCode.CONNECT_GATT_FAILED, event.type.name))
            return
        }
        // The failure case returned above, so getOrThrow cannot throw here.
        val gatt = connectGattResult.getOrThrow()
        // Safe-call: the info may be null or belong to a newer request here, in which case the gatt is not recorded.
        stateMachine.ancsConnectingInfo?.takeIf { it.connectionId == bindRequestParams.connectionId }?.ancsGatt = gatt
        DiscLog.d("AncsStateMachine", "[${stateMachine.ancsState}][BIND_REQUEST($hashCode)] connectGatt success, ancsConnectingInfo=${stateMachine.ancsConnectingInfo}")

        // Second suspension point; its failure goes through the same stale-request check as the
        // GATT failure.
        val bondResult = onlyWaitBond(device)
        val bondError = bondResult.exceptionOrNull()
        if (bondError != null) {
            DiscLog.e("AncsStateMachine", "[${stateMachine.ancsState}][BIND_REQUEST($hashCode)] onlyWaitBond failed, connectingAddress=${connectingAddress.maskLeadingHalf()}, connectionId=${bindRequestParams.connectionId}, error=$bondError")
            val currentConnectionId = stateMachine.ancsConnectingInfo?.connectionId
            if (bindRequestParams.connectionId != currentConnectionId) {
                DiscLog.w("AncsStateMachine", "[${stateMachine.ancsState}][BIND_REQUEST($hashCode)] connectionId changed (${bindRequestParams.connectionId}) != ($currentConnectionId), ignore this event.")
                return
            }
            stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.ancsState, AncsErrorCode.BLUETOOTH_BOND_FAILED, event.type.name))
            return
        }

        // The device produced by the bond wait, which is what the hand-off passes on instead of
        // the event's device.
        val bluetoothDevice = bondResult.getOrThrow()
        DiscLog.d("AncsStateMachine", "[${stateMachine.ancsState}][BIND_REQUEST($hashCode)] Bluetooth bond success, connectionId=${bindRequestParams.connectionId}, ancsConnectingInfo=${stateMachine.ancsConnectingInfo}")

        // Final check before the hand-off: even a successful bond is discarded if a newer request
        // took over while waiting.
        val currentConnectionId = stateMachine.ancsConnectingInfo?.connectionId
        if (bindRequestParams.connectionId != currentConnectionId) {
            DiscLog.w("AncsStateMachine", "[${stateMachine.ancsState}][BIND_REQUEST($hashCode)] connectionId changed (${bindRequestParams.connectionId}) != ($currentConnectionId), ignore this event.")
            return
        }

        // Continues in the continue-connect handler with this request's connection id, the gatt
        // from the connect step and the trailing true flag.
        stateMachine.trigger(ContinueConnectEvent(ConnectContext(
            event.params.connectionId,
            bluetoothDevice,
            bindRequestParams.protocolDeviceId,
            bindRequestParams.deviceType,
            bindRequestParams.deviceName,
            gatt,
            connectingAddress,
            true
        )))
    }
}
