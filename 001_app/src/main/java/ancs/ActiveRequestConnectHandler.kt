/*
 * Handles a request to make another device active by moving ANCS from the current consumer to that
 * device. If the requested device differs from the current consumer, the machine first goes to
 * DISCONNECT with SWITCH_DEVICE. It then looks up the device's terminal info, connecting address
 * and Bluetooth device, records a new connectingInfo, enters CONNECTING and opens a GATT
 * connection. The request's connectionId ties the asynchronous GATT result to this attempt. On
 * success a ContinueConnectEvent is triggered, and on failure the machine goes to DISCONNECT with
 * CONNECT_GATT_FAILED.
 */
package ancs

import ancs.AncsErrorCode.ANCS_CONSUMER_IS_NULL
import ancs.AncsErrorCode.CONNECT_GATT_FAILED
import ancs.AncsErrorCode.SWITCH_DEVICE
import ancs.AncsState.CONNECTING
import ancs.AncsState.DISCONNECT
import app.contract.ProtocolDeviceId
import encoding.maskLeadingHalf
import app.log5.DiscLog

internal suspend fun AncsStateMachine.handleActiveRequestConnect(event: AncsEvent) {
    if (event !is ActiveRequestState) return
    val eventStr = "[$state][ACTIVE_REQUEST(${event.hashCode()})]"
    // Without a current consumer there is nothing to compare against, so ANCS is disconnected with
    // ANCS_CONSUMER_IS_NULL and no connection is attempted.
    val otherId = currentConsumer?.protocolDeviceId ?: run {
        DiscLog.reportErrorWithTag("AncsStateMachine", "$eventStr but notificationConsumer is null")
        changeStateInternal(
            DISCONNECT, event,
            AncsError(
                state,
                ANCS_CONSUMER_IS_NULL,
                event.eventType.name,
            )
        )
        return
    }
    // The request's topology and routerTable fields carry the connection id and the target device;
    // either cast throws if the field holds another type.
    val connectionId = event.request.topology as String
    val protocolDeviceIdAny = event.request.routerTable
    val protocolDeviceId = protocolDeviceIdAny as ProtocolDeviceId
    DiscLog.logErrorWithTag(
        "AncsStateMachine",
        "$eventStr protocolDeviceId=${otherId.displayId}, activeProtocolDeviceId=${protocolDeviceId.displayId}",
    )
    if (otherId == protocolDeviceId) {
        // 请求重设备和ANCS是同一个
        return
    }
    // 断开ANCS
    changeStateInternal(
        DISCONNECT, event,
        AncsError(
            state,
            SWITCH_DEVICE,
            event.eventType.name,
        )
    )
    // The disconnect above runs before these lookups, so each early return below leaves ANCS in
    // DISCONNECT with no new attempt started.
    val terminalInfo = bindingRepository.getActiveTerminalInfoExt(protocolDeviceId).getOrNull() ?: run {
        DiscLog.reportErrorWithTag(
            "AncsStateMachine",
            "$eventStr terminalInfo is null, activeProtocolDeviceId=${protocolDeviceId.displayId}, connectionId=$connectionId",
        )
        return
    }
    val deviceType = terminalInfo.terminalInfo.deviceType
    val deviceName = terminalInfo.terminalInfo.deviceName
    val oob = terminalInfo.getConnectingAddress().getOrNull() ?: run {
        DiscLog.reportErrorWithTag(
            "AncsStateMachine",
            "$eventStr connectingAddress is null, activeProtocolDeviceId=${protocolDeviceId.displayId}, connectionId=$connectionId",
        )
        return
    }
    val bluetoothDevice = bluetoothAdapter.getRemoteDevice(oob) ?: run {
        DiscLog.reportErrorWithTag(
            "AncsStateMachine",
            "$eventStr bluetoothDevice is null, connectionId=$connectionId, connectingAddress=${oob.maskLeadingHalf()}",
        )
        return
    }
    // connectingInfo is set before connecting so the result callbacks have this attempt's id to
    // match against; a newer request overwrites it.
    this.connectingInfo = AncsConnectingInfo(oob, protocolDeviceId, deviceType, connectionId)
    changeStateInternal(CONNECTING, event)
    connectGatt(bluetoothDevice)
        .mapCatching {
            ConnectContext(
                connectionId,
                bluetoothDevice,
                protocolDeviceId,
                deviceType,
                deviceName,
                it,
                oob,
                isBind = false,
            )
        }
        .onSuccess {
            // As on failure: the gatt of a superseded request must not reach the newer attempt.
            if (connectionId != connectingInfo?.connectionId) {
                DiscLog.logInfoWithTag(
                    "AncsStateMachine",
                    "$eventStr connectionId changed ($connectionId) != (${connectingInfo?.connectionId}), ignore this event.",
                )
                return
            }
            // The gatt is stored only after the id check, so a stale connection is never attached
            // to the current attempt.
            connectingInfo?.ancsGatt = it.gatt
            DiscLog.logErrorWithTag(
                "AncsStateMachine",
                "$eventStr connectGatt success, ancsConnectingInfo=$connectingInfo",
            )
            trigger(ContinueConnectEvent(it))
        }
        .onFailure {
            DiscLog.reportErrorWithTag(
                "AncsStateMachine",
                "$eventStr connectGatt failed, connectionId=$connectionId, connectingAddress=${oob.maskLeadingHalf()}, error=${it.message}"
            )
            // Example: request "a" starts connecting, then request "b" replaces connectingInfo;
            // when "a" fails, "a" != "b", so the failure is only logged and the CONNECTING state
            // of "b" is not torn down.
            if (connectionId != connectingInfo?.connectionId) {
                DiscLog.logInfoWithTag(
                    "AncsStateMachine",
                    "$eventStr connectionId changed ($connectionId) != (${connectingInfo?.connectionId}), ignore this event.",
                )
                return
            }
            changeStateInternal(
                DISCONNECT, event,
                AncsError(
                    state,
                    CONNECT_GATT_FAILED,
                    event.eventType.name,
                )
            )
        }
}
