/*
 * Handles an ACTIVE_REQUEST event for the ANCS state machine. It finds the bound terminal for the
 * requested protocol device, then its connecting address, then the matching Bluetooth device. It
 * records an AncsConnectingInfo on the owner, moves the owner to CONNECTING and opens a GATT
 * connection. A successful connection is stored on the connecting info and passed on as a
 * ContinueConnectEvent; a failed one moves the owner to DISCONNECT. The owner's connectingInfo is
 * the shared state that decides whether a late connection result still belongs to the current
 * attempt.
 */
package ancs

import app.contract.ProtocolDeviceId
import app.log5.DiscLog
import encoding.maskLeadingHalf

/**
 * Holds no state of its own. Every read and write goes through the owning state machine, including
 * its repositories, its adapter and its connectingInfo.
 */
internal class ActiveRequestConnectAction(
    private val owner: AncsStateMachine
) {
    /**
     * Only ActiveRequestState is handled; any other event falls through the when and does nothing.
     * Each lookup failure below is logged and ends the call without calling changeStateInternal,
     * so the owner keeps whatever state it had.
     */
    suspend operator fun invoke(request: AncsEvent) {
        when (request) {
            is ActiveRequestState -> {
                // The hash code serves only as a tag that ties this request's log lines together.
                val requestCode = request.hashCode()
                // A kind 4 RouterConfig: topology holds the connectionId and routerTable the
                // protocolDeviceId.
                val connectionId = request.request.topology as String
                // If either field holds a different type, the as cast throws ClassCastException
                // out of this action and nothing below runs.
                val protocolDeviceId = request.request.routerTable as ProtocolDeviceId
                val terminalResult = owner.bindingRepository.getActiveTerminalInfoExt(protocolDeviceId)
                when {
                    // The result is checked with exceptionOrNull first, so the getOrThrow in the
                    // other branch returns the value instead of throwing.
                    terminalResult.exceptionOrNull() != null -> {
                        DiscLog.reportErrorWithTag(
                            tag = "AncsStateMachine",
                            msg = "[${owner.state}][ACTIVE_REQUEST($requestCode)] terminalInfo is null, connectionId=$connectionId, protocolDeviceId=${protocolDeviceId.displayId}"
                        )
                    }

                    else -> {
                        // Reached only when exceptionOrNull was null. The device name read here is
                        // not used until it goes into the ConnectContext.
                        val terminal = terminalResult.getOrThrow()
                        val terminalInfo = terminal.terminalInfo
                        val deviceType = terminalInfo.deviceType
                        val deviceName = terminalInfo.deviceName
                        // The connecting address is a second result taken from the terminal, and
                        // it is checked the same way before use.
                        val addressResult = terminal.getConnectingAddress()
                        when {
                            addressResult.exceptionOrNull() != null -> {
                                DiscLog.reportErrorWithTag(
                                    tag = "AncsStateMachine",
                                    msg = "[${owner.state}][ACTIVE_REQUEST($requestCode)] connectingAddress is null, connectionId=$connectionId, protocolDeviceId=${protocolDeviceId.displayId}"
                                )
                            }

                            else -> {
                                val connectingAddress = addressResult.getOrThrow()
                                // A null device from the adapter is the third stop point. That log
                                // passes the address through maskLeadingHalf.
                                val bluetoothDevice = owner.bluetoothAdapter.getRemoteDevice(connectingAddress)
                                when {
                                    bluetoothDevice == null -> {
                                        DiscLog.reportErrorWithTag(
                                            tag = "AncsStateMachine",
                                            msg = "[${owner.state}][ACTIVE_REQUEST($requestCode)] bluetoothDevice is null, connectionId=$connectionId, connectingAddress=${connectingAddress.maskLeadingHalf()}"
                                        )
                                    }

                                    else -> {
                                        // Recorded before the state change and before connectGatt,
                                        // so both result branches compare against the connectionId
                                        // stored here. If connectingInfo is later replaced or set
                                        // to null, the comparison fails and this attempt's result
                                        // is ignored.
                                        owner.connectingInfo = AncsConnectingInfo(
                                            connectingAddress = connectingAddress,
                                            protocol = protocolDeviceId,
                                            device = deviceType,
                                            connectionId = connectionId
                                        )
                                        // The state becomes CONNECTING, with this request as the
                                        // triggering event, before the GATT attempt starts.
                                        owner.changeStateInternal(
                                            newState = AncsState.CONNECTING,
                                            event = request
                                        )
                                        // fold sends the connectGatt outcome to exactly one of the
                                        // two branches. Both branches re-check the connectionId
                                        // because connectingInfo may differ by the time the
                                        // outcome is handled.
                                        connectGatt(bluetoothDevice).fold(
                                            onSuccess = {
                                                val currentSuccessConnectionId = owner.connectingInfo?.connectionId
                                                if (connectionId != currentSuccessConnectionId) {
                                                    // For example, request A stores connectionId a and
                                                    // request B then stores b before A's connection
                                                    // resolves. A's success sees a != b and is dropped,
                                                    // and B's connecting info keeps no gatt from A.
                                                    DiscLog.logInfoWithTag(
                                                        "AncsStateMachine",
                                                        "[${owner.state}][ACTIVE_REQUEST($requestCode)] connectionId changed ($connectionId) != ($currentSuccessConnectionId), ignore this event."
                                                    )
                                                } else {
                                                    // The GATT handle is stored on the current attempt's
                                                    // connecting info before the next event is
                                                    // triggered.
                                                    owner.connectingInfo?.ancsGatt = it
                                                    DiscLog.logErrorWithTag(
                                                        tag = "AncsStateMachine",
                                                        msg = "[${owner.state}][ACTIVE_REQUEST($requestCode)] connectGatt success, ancsConnectingInfo=${owner.connectingInfo}"
                                                    )
                                                    val connectingGatt = it
                                                    // Setup continues as a separate ContinueConnectEvent
                                                    // that carries everything resolved above. The final
                                                    // positional argument is passed as false.
                                                    owner.trigger(
                                                        ContinueConnectEvent(
                                                            ConnectContext(
                                                                connectionId = connectionId,
                                                                device = bluetoothDevice,
                                                                protocolDeviceId = protocolDeviceId,
                                                                deviceType = deviceType,
                                                                deviceName = deviceName,
                                                                gatt = connectingGatt,
                                                                connectingAddress = connectingAddress,
                                                                false
                                                            )
                                                        )
                                                    )
                                                }
                                            },
                                            onFailure = {
                                                DiscLog.reportErrorWithTag(
                                                    tag = "AncsStateMachine",
                                                    msg = "[${owner.state}][ACTIVE_REQUEST($requestCode)] connectGatt failed, connectionId=$connectionId, connectingAddress=${connectingAddress.maskLeadingHalf()}, error=$it"
                                                )
                                                val currentConnectionId = owner.connectingInfo?.connectionId
                                                when {
                                                    // A failure for an attempt that has been replaced is
                                                    // only logged, so it does not move the owner to
                                                    // DISCONNECT.
                                                    connectionId != currentConnectionId -> {
                                                        DiscLog.logInfoWithTag(
                                                            "AncsStateMachine",
                                                            "[${owner.state}][ACTIVE_REQUEST($requestCode)] connectionId changed ($connectionId) != ($currentConnectionId), ignore this event."
                                                        )
                                                    }

                                                    else -> {
                                                        // For the current attempt the owner moves to
                                                        // DISCONNECT with a CONNECT_GATT_FAILED error. The
                                                        // from value is read while the arguments are built,
                                                        // before the change, so it holds the state at the
                                                        // time of failure; more carries the request's event
                                                        // type name.
                                                        owner.changeStateInternal(
                                                            newState = AncsState.DISCONNECT,
                                                            event = request,
                                                            error = AncsError(
                                                                from = owner.state,
                                                                type = AncsErrorCode.CONNECT_GATT_FAILED,
                                                                more = request.eventType.name
                                                            )
                                                        )
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
