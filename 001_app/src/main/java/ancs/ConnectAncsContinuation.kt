/*
 * Runs the bind flow for a BindRequestEvent. It records the request in the state machine's
 * connectingInfo, moves to CONNECTING, opens a GATT client and waits for bonding. It then triggers
 * a ContinueConnectEvent that carries the bonded device and the open client. The connectionId
 * stored in connectingInfo works as an ownership token: after connectGatt and after onlyWaitBond,
 * the request compares its own id with the current one and returns without touching state if they
 * differ. A failure that still owns the connection ends in DISCONNECT, with an error code naming
 * the failed step. Other event types are ignored.
 */
package ancs

import ancs2.address
import app.ble3.GattClient
import app.log5.DiscLog
import bluetooth3.BluetoothDevice2
import encoding.ParsingUtils.maskLeadingHalf

/**
 * 配对
 */
class ConnectAncsContinuation(
    private val stateMachine: AncsStateMachine,
) {
    /**
     * Because getOrElse is inline, the returns inside its lambdas are non-local returns from
     * invoke itself.
     */
    suspend operator fun invoke(event: AncsEvent) {
        when (event) {
            is BindRequestEvent -> {
                // The hashCode only tags this request's log lines so they can be matched up; it is
                // not guaranteed unique.
                val eventId: Int = event.hashCode()
                // apply makes params members such as protocolDeviceId, deviceType and deviceName
                // readable without a prefix.
                event.params.apply {
                    val gatt: BluetoothDevice2 = this.device
                    val ancsAddress: String = gatt.address
                    val connectionId: String = this.connectionId

                    DiscLog.e(
                        "AncsStateMachine",
                        "[${stateMachine.state}][BIND_REQUEST($eventId)] connectAncs, connectionId=$connectionId, connectingAddress=${ancsAddress.maskLeadingHalf}"
                    )

                    // 记录连接状态
                    stateMachine.connectingInfo = AncsConnectingInfo(
                        ancsAddress, protocolDeviceId, deviceType, connectionId,
                    )

                    stateMachine.changeStateInternal(
                        newState = AncsState.CONNECTING,
                        event = event,
                    )

                    // 建立连接
                    val ancsGatt: GattClient = connectGatt(gatt).getOrElse { e ->
                        DiscLog.e(
                            "AncsStateMachine",
                            "[${stateMachine.state}][BIND_REQUEST($eventId)] connectGatt failed, connectionId=$connectionId, connectingAddress=${ancsAddress.maskLeadingHalf}, error=$e"
                        )

                        // A null connectingInfo also counts as a mismatch, because the id is then
                        // compared with null.
                        val currentConnectionId: String? = stateMachine.connectingInfo?.connectionId
                        if (connectionId != currentConnectionId) {
                            DiscLog.i(
                                "AncsStateMachine",
                                "[${stateMachine.state}][BIND_REQUEST($eventId)] connectionId changed ($connectionId) != ($currentConnectionId), ignore this event."
                            )
                            return
                        }

                        // AncsError is built before changeStateInternal runs, so it records the
                        // state from before the move to DISCONNECT. For example, that state is
                        // CONNECTING if nothing changed it in the meantime.
                        stateMachine.changeStateInternal(
                            AncsState.DISCONNECT,
                            event = event,
                            error = AncsError(
                                stateMachine.state, AncsErrorCode.CONNECT_GATT_FAILED,
                                event.eventType.name,
                            ),
                        )
                        return
                    }
                    // The client is attached to the current connectingInfo only if it belongs to this request.
                    // Nothing is stored if it is null or belongs to a newer request.
                    stateMachine.connectingInfo?.takeIf { it.connectionId == connectionId }?.let { ci ->
                        ci.ancsGatt = ancsGatt
                    }

                    DiscLog.e(
                        "AncsStateMachine",
                        "[${stateMachine.state}][BIND_REQUEST($eventId)] connectGatt success, ancsConnectingInfo=${stateMachine.connectingInfo}"
                    )

                    // 绑定
                    val bondedDevice: BluetoothDevice2 = onlyWaitBond(gatt).getOrElse { e ->
                        DiscLog.e(
                            "AncsStateMachine",
                            "[${stateMachine.state}][BIND_REQUEST($eventId)] onlyWaitBond failed, connectingAddress=${ancsAddress.maskLeadingHalf}, connectionId=$connectionId, error=$e"
                        )

                        // This is the same ownership check as after connectGatt; the error code
                        // here is BLUETOOTH_BOND_FAILED.
                        val currentConnectionId: String? = stateMachine.connectingInfo?.connectionId
                        if (connectionId != currentConnectionId) {
                            DiscLog.i(
                                "AncsStateMachine",
                                "[${stateMachine.state}][BIND_REQUEST($eventId)] connectionId changed ($connectionId) != ($currentConnectionId), ignore this event."
                            )
                            return
                        }

                        stateMachine.changeStateInternal(
                            AncsState.DISCONNECT,
                            event = event,
                            error = AncsError(
                                stateMachine.state, AncsErrorCode.BLUETOOTH_BOND_FAILED,
                                event.eventType.name,
                            ),
                        )
                        return
                    }

                    DiscLog.e(
                        "AncsStateMachine",
                        "[${stateMachine.state}][BIND_REQUEST($eventId)] Bluetooth bond success, connectionId=$connectionId, ancsConnectingInfo=${stateMachine.connectingInfo}"
                    )

                    // The ownership check is repeated on success, so a request whose id no longer
                    // matches triggers nothing.
                    val currentConnectionId: String? = stateMachine.connectingInfo?.connectionId
                    if (connectionId != currentConnectionId) {
                        DiscLog.i(
                            "AncsStateMachine",
                            "[${stateMachine.state}][BIND_REQUEST($eventId)] connectionId changed ($connectionId) != ($currentConnectionId), ignore this event."
                        )
                        return
                    }

                    // The device returned by onlyWaitBond replaces the original one as device. The
                    // already open ancsGatt is passed on rather than reconnected.
                    stateMachine.trigger(
                        ContinueConnectEvent(
                            ConnectContext(
                                connectionId = connectionId,
                                device = bondedDevice,
                                protocolDeviceId = protocolDeviceId,
                                deviceType = deviceType,
                                deviceName = deviceName,
                                gatt = ancsGatt,
                                connectingAddress = ancsAddress,
                                isBind = true,
                            )
                        )
                    )
                }
            }

            else -> Unit
        }
    }
}
