/*
 * Drives the ANCS state machine from several event channels in an endless loop, handling exactly
 * one event per pass. Channel events become state machine triggers or are stored on it, as with
 * the deep sleep mode. When the idle timer elapses with no event, a state check runs instead, and
 * in DISCONNECT it looks for a bound phone to reconnect. Reconnect requests go through the state
 * machine's stateHandler with a ReconnectRequest. The first candidate is a bound device whose
 * public-address link is connected; the second is a bound device matched against one pending BLE
 * scan event. The loop keeps no state of its own between passes and works only on the state
 * machine's fields.
 */
package ancs

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import ancs2.DeepSleepChannelHolder
import ancs2.DeviceIdMapper
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsNotification
import discovery.output.BleLocalNameParser
import app.ancs.TerminalInfoExt
import ancs.StateResult as ReconnectRequest
import payload.NotificationAttribute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select

/**
 * Waits on the ANCS channels one event at a time; when nothing arrives within 66 seconds
 * the current state is checked and, after a failure, a reconnect is attempted.
 */
class AncsLaunchLoop(private val stateMachine: AncsStateMachine) {
    /**
     * Never returns normally; it ends only when the surrounding coroutine is cancelled or an
     * exception escapes a select clause, for example when one of the received channels is closed.
     */
    suspend fun run(scope: CoroutineScope) {
        while (true) {
            // A fresh 66 000 ms timer starts on each pass, so idle time counts from the last
            // handled event: an event at 50 s restarts the count, and the state check fires only
            // after 66 s with no event at all.
            val timer = scope.async { delay(66 * 1000L) }
            select<Unit> {
                // Forwards the disconnect to the state machine as an AncsGattDisconnectEvent; the
                // third field is null when getTag() yields no value.
                gattDisconnectChannel.onReceive { gatt ->
                    stateMachine.trigger(
                        AncsGattDisconnectEvent(
                            GattDisconnectInfo(
                                1,
                                gatt.getDevice().getAddress(),
                                gatt.getDevice().getTag().getOrNull()?.address
                            )
                        )
                    )
                }
                notificationAttributesChannel.onReceive { attrs ->
                    DiscLog.logErrorWithTag(
                        "AncsStateMachine",
                        "(${stateMachine.currentConsumer?.connectionId}) receive notification attributes=${attrs.describe()}"
                    )
                    // Each field is read once into a local, so the null checks below and the
                    // values put into the notification come from the same reads.
                    val appIdentifier = attrs.appIdentifier
                    val title = attrs.title
                    val message = attrs.message
                    val date = attrs.date
                    // A notification is built only when all four fields are non-null; a null date,
                    // for example, yields a failed Result carrying a ServiceException with
                    // INTERNAL_ERROR, which is logged below and triggers nothing.
                    val notificationResult: Result<AncsNotification> =
                        if (appIdentifier != null && title != null && message != null && date != null) {
                            Result.success(
                                AncsNotification(attrs.notificationUid, appIdentifier, title, message, date)
                            )
                        } else {
                            Result.failure(
                                ServiceException(
                                    ErrorCode2.INTERNAL_ERROR,
                                    "Invalid NotificationAttributes=$attrs"
                                )
                            )
                        }
                    notificationResult.exceptionOrNull()?.let {
                        DiscLog.logInfoWithTag(
                            "AncsStateMachine",
                            "(${stateMachine.currentConsumer?.connectionId}) handle notification attributes error. ${it.message}"
                        )
                    }
                    // Only a complete notification reaches the state machine, wrapped in
                    // NotificationAttribute and sent as NotificationAttributeState.
                    notificationResult.onSuccess {
                        val holder = NotificationAttribute(it)
                        stateMachine.trigger(NotificationAttributeState(holder))
                    }
                }
                // A service-changed signal is only logged; no state changes here.
                serviceChangedChannel.onReceive {
                    DiscLog.logErrorWithTag(
                        "AncsStateMachine",
                        "(${stateMachine.currentConsumer?.connectionId}) receive service changed"
                    )
                }
                // Stores the received deep sleep mode on the state machine; the log reads it back
                // from there.
                DeepSleepChannelHolder.deepSleepChannel.onReceive {
                    stateMachine.deepSleepMode = it
                    DiscLog.logErrorWithTag(
                        "AncsStateMachine",
                        "(${stateMachine.currentConsumer?.connectionId}) receive deepSleepMode=${stateMachine.deepSleepMode}"
                    )
                }
                // Runs only when no other clause won within 66 s; the tick label lets return@tick
                // leave this clause early without ending the loop.
                timer.onAwait tick@{
                    // State, handler and adapter are read once, so the whole check below works on
                    // the same values.
                    val state = stateMachine.state
                    val stateHandler = stateMachine.stateHandler
                    val bluetoothAdapter = stateMachine.bluetoothAdapter
                    when (state) {
                        AncsState.CONNECTING -> {
                            DiscLog.logErrorWithTag(
                                "AncsStateMachine",
                                "AncsState=${state}, connectionId=${stateMachine.connectingInfo?.connectionId}"
                            )
                        }

                        // In DISCONNECT two reconnect passes run in order, each in its own try
                        // block, so a throw in the first still lets the second run and neither
                        // ends the loop.
                        AncsState.DISCONNECT -> {
                            DiscLog.logErrorWithTag(
                                "AncsStateMachine",
                                "AncsState=${state}, error=${stateMachine.lastError}"
                            )
                            // The bound devices are loaded once and shared by both passes; this
                            // load sits outside both try blocks, so neither catches a throw from
                            // it.
                            val localDeviceInfos =
                                stateMachine.bindingRepository.getBoundIPhoneFromDB().values.toList()
                            try {
                                val localCount = localDeviceInfos.size
                                DiscLog.logErrorWithTag(
                                    "AncsBluetoothWatcher",
                                    "reconnectIphoneHfpConnected, localCount($localCount), localDeviceInfos=${localDeviceInfos.joinToString {
                                        DeviceIdMapper.mask(it.terminalInfo.deviceId)
                                    }}"
                                )
                                // With no bound device the first pass does nothing beyond the log
                                // above.
                                if (localCount != 0) {
                                    // Bound devices are tried in list order, and only the first
                                    // one passing every check below gets a request.
                                    for (localDeviceInfo in localDeviceInfos) {
                                        val protocolDeviceId =
                                            localDeviceInfo.terminalInfo.deviceId
                                        val publicBluetoothAddress =
                                            localDeviceInfo.terminalInfo.deviceAddress
                                        val privateBluetoothAddress =
                                            localDeviceInfo.getConnectingAddress().getOrNull()
                                        // A device whose getConnectingAddress gives no value is
                                        // skipped with a log.
                                        if (privateBluetoothAddress == null) {
                                            DiscLog.logErrorWithTag(
                                                "AncsBluetoothWatcher",
                                                "reconnectIphoneHfpConnected, skip protocolDeviceId=${
                                                    DeviceIdMapper.mask(
                                                        protocolDeviceId
                                                    )
                                                }, privateBluetoothAddress is null"
                                            )
                                            continue
                                        }
                                        // The public address serves only to check the existing
                                        // link: a null device or one that is not connected is
                                        // skipped without a log.
                                        val device =
                                            bluetoothAdapter.getRemoteDevice(publicBluetoothAddress)
                                                ?: continue
                                        if (!device.isConnected()) {
                                            continue
                                        }
                                        // The request itself targets the device at the connecting
                                        // (private) address, not the public one checked above.
                                        val bluetoothDevice =
                                            bluetoothAdapter.getRemoteDevice(privateBluetoothAddress)
                                                ?: continue
                                        // An inactive device is skipped even though its link is
                                        // connected.
                                        if (localDeviceInfo.isInactive) {
                                            DiscLog.logErrorWithTag(
                                                "AncsBluetoothWatcher",
                                                "reconnectIphoneHfpConnected, skip protocolDeviceId=${
                                                    DeviceIdMapper.mask(
                                                        protocolDeviceId
                                                    )
                                                }, hfp connected but inactive, publicBluetoothAddress=${
                                                    DeviceIdMapper.mask(
                                                        publicBluetoothAddress
                                                    )
                                                }, privateBluetoothAddress=${
                                                    DeviceIdMapper.mask(
                                                        privateBluetoothAddress
                                                    )
                                                }"
                                            )
                                            continue
                                        }
                                        DiscLog.logErrorWithTag(
                                            "AncsBluetoothWatcher",
                                            "reconnectIphoneHfpConnected, protocolDeviceId=${
                                                DeviceIdMapper.mask(
                                                    protocolDeviceId
                                                )
                                            }, hfp connected, publicBluetoothAddress=${
                                                DeviceIdMapper.mask(
                                                    publicBluetoothAddress
                                                )
                                            }, privateBluetoothAddress=${
                                                DeviceIdMapper.mask(
                                                    privateBluetoothAddress
                                                )
                                            }"
                                        )
                                        // Requests a reconnect with reason POLLING_HFP_STATUS
                                        // through the state machine's handler.
                                        stateHandler(
                                            bluetoothDevice,
                                            ReconnectRequest(
                                                1,
                                                517,
                                                BluetoothFactory.POLLING_HFP_STATUS
                                            )
                                        )
                                        // break leaves only the for loop, so the discovery pass
                                        // below still runs in the same tick and may issue a second
                                        // request.
                                        break
                                    }
                                }
                            } catch (throwable: Throwable) {
                                // Any Throwable from the first pass is logged and not rethrown.
                                DiscLog.logErrorWithTag(
                                    "AncsBluetoothWatcher",
                                    "reconnectIphoneHfpConnected, error=${throwable.message}"
                                )
                            }
                            try {
                                // tryReceive does not suspend: with no pending scan event, or one
                                // that is not a TerminalInfoExt, this is null and nothing is
                                // matched; each tick takes at most one scan event.
                                val terminalInfoExt =
                                    BleLocalNameParser.scanEvents.tryReceive().getOrNull() as? TerminalInfoExt
                                val localCount = localDeviceInfos.size
                                val discoveredProtocolDeviceId =
                                    terminalInfoExt?.terminalInfo?.deviceId
                                // Picks the first bound device whose deviceId equals the
                                // discovered one.
                                val fittedLocalDeviceInfo =
                                    localDeviceInfos.firstOrNull { it.terminalInfo.deviceId == discoveredProtocolDeviceId }
                                DiscLog.logErrorWithTag(
                                    "AncsBluetoothWatcher",
                                    "reconnectIphoneDiscovered, localCount(${localCount}), discovered(${terminalInfoExt != null}), match(${fittedLocalDeviceInfo != null})"
                                )
                                // Without a match the pass ends after the log.
                                if (fittedLocalDeviceInfo != null) {
                                    val terminalInfo = fittedLocalDeviceInfo.terminalInfo
                                    val protocolDeviceId = terminalInfo.deviceId
                                    val publicBluetoothAddress = terminalInfo.deviceAddress
                                    val privateBluetoothAddress =
                                        fittedLocalDeviceInfo.getConnectingAddress().getOrNull()
                                    if (privateBluetoothAddress == null) {
                                        DiscLog.logErrorWithTag(
                                            "AncsBluetoothWatcher",
                                            "reconnectIphoneDiscovered, skip protocolDeviceId=${
                                                DeviceIdMapper.mask(
                                                    protocolDeviceId
                                                )
                                            }, privateBluetoothAddress is null"
                                        )
                                        // return@tick ends the timer clause; the next loop pass
                                        // starts a new timer.
                                        return@tick
                                    }
                                    // Unlike the first pass, no connection check is made here;
                                    // only a null device stops the request.
                                    val device =
                                        bluetoothAdapter.getRemoteDevice(privateBluetoothAddress)
                                    if (device == null) {
                                        DiscLog.logErrorWithTag(
                                            "AncsBluetoothWatcher",
                                            "reconnectIphoneDiscovered, skip protocolDeviceId=${
                                                DeviceIdMapper.mask(
                                                    protocolDeviceId
                                                )
                                            }, bluetoothDevice is null"
                                        )
                                        return@tick
                                    }
                                    DiscLog.logErrorWithTag(
                                        "AncsBluetoothWatcher",
                                        "reconnectIphoneDiscovered, protocolDeviceId=${
                                            DeviceIdMapper.mask(
                                                protocolDeviceId
                                            )
                                        }, discovered ancs provider, publicBluetoothAddress=${
                                            DeviceIdMapper.mask(
                                                publicBluetoothAddress
                                            )
                                        }, privateBluetoothAddress=${
                                            DeviceIdMapper.mask(
                                                privateBluetoothAddress
                                            )
                                        }"
                                    )
                                    // Requests a reconnect with reason DISCOVERED_ANCS_PROVIDER
                                    // for the matched device.
                                    stateHandler(
                                        device,
                                        ReconnectRequest(
                                            2,
                                            517,
                                            BluetoothFactory.DISCOVERED_ANCS_PROVIDER
                                        )
                                    )
                                }
                            } catch (throwable: Throwable) {
                                // Failures of the discovery pass are logged only.
                                DiscLog.logErrorWithTag(
                                    "AncsBluetoothWatcher",
                                    "reconnectIphoneDiscovered, error=${throwable.message}"
                                )
                            }
                        }

                        // CONNECTED and VIRTUAL_DISCONNECT, like CONNECTING, only log the state
                        // and connection id.
                        AncsState.CONNECTED, AncsState.VIRTUAL_DISCONNECT -> {
                            DiscLog.logErrorWithTag(
                                "AncsStateMachine",
                                "AncsState=${state}, connectionId=${stateMachine.connectingInfo?.connectionId}"
                            )
                        }
                    }
                }
            }
            // Cancels the timer when a channel clause won, so unfinished timers do not pile up in
            // the scope; after the timer has fired this has no effect.
            timer.cancel()
        }
    }
}
