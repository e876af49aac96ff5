/*
 * Runs a BLE scan state machine whose transitions are driven by events posted through trigger. At
 * construction, a handler for each event type is registered on the MachineState values. trigger
 * then runs the current state's handler inside scope and adopts the state it returns, notifying
 * stateListener when the name changes. ScanDispatcher supplies the scanner and listener callbacks,
 * whose results come back as events through a relay. Pause requests arm park timers whose timeouts
 * are matched against the newest token, so only the latest pause can end parking by timeout.
 */
package ble.scan.machine

import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ScanFilterType
import app.hex.bytesToHex
import app.log5.DiscLog
import app.common.CommonHelper
import app.scope.NamedThreadFactory2
import discovery.output.ResultOutput
import encoding.DiscoveryLog
import app.ble3.BleEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.AddressFormatter
import java.util.concurrent.Executors

/**
 * State machine driving BLE scanning through the INACTIVE, ACTIVE and PARK states.
 */
class BleScanStateMachine(
    environment: BleEnvironment,

    internal val scanDispatcher: ScanDispatcher
) {

    /**
     * The environment, seen here only through its ResultOutput interface.
     */
    internal val scanService: ResultOutput = environment

    /**
     * The Executor scope for this action.
     */
    internal val scope: CoroutineScope = CoroutineScope(
        Executors.newSingleThreadExecutor(NamedThreadFactory2(1))
            .asCoroutineDispatcher() + CommonHelper.createDefaultScope()
    )

    /**
     * The default dispatcher scope for this action.
     */
    internal val callbackScope: CoroutineScope = CoroutineScope(
        CommonHelper.createDefaultScope() + Dispatchers.Default
    )

    /**
     * Read by dumpState and replaced only inside trigger's coroutine.
     */
    private var state: MachineState = MachineState.INACTIVE

    /**
     * Passed to stateListener on every transition; nothing in this class changes it after
     * NO_ERROR, so the value reported is whatever a handler last set.
     */
    internal var scanError = ErrorCode2.NO_ERROR

    /**
     * Buffered results in insertion order; dumpState emits them as pairs and then empties the map.
     */
    private val pendingResults = linkedMapOf<Any?, Any?>()

    /**
     * Session of the running scan, if any; volatile because dumpState and the transition coroutine
     * may read it from different threads.
     */
    @Volatile
    internal var scanContext: ActiveScanSession? = null

    // Token of the most recently started park timer; older timeouts are ignored.
    @Volatile
    private var parkTimer: ParkToken? = null

    /**
     * Called with old state, new state, current session and scanError after each change of state,
     * but not when the state stays the same or no handler exists.
     */
    internal var stateListener: ((MachineState, MachineState, ActiveScanSession?, ErrorCode2) -> Unit)? = null

    init {
        // Each register call binds one event type to the handler that runs while the machine is in
        // that state; the handler returns the next state.
        MachineState.INACTIVE.register(EventType.DISCOVERY_REQUEST, InactiveScanStartHandler(this))
        MachineState.INACTIVE.register(EventType.STOP_DISCOVERY_REQUEST, InactiveStopHandler)
        // A pause while stopped parks the machine; an event of the wrong class leaves it INACTIVE.
        MachineState.INACTIVE.register(EventType.PAUSE_REQUEST) { ev ->
            (ev as? PauseRequestEvent)
                ?.let { pauseRequestEvent ->
                    val timeout = pauseRequestEvent.timeoutMillis
                    DiscoveryLog.logVerboseTagged(
                        "BleScanStateMachine",
                        "Scan pause when stopped, timeoutMillis=$timeout",
                    )
                    // The token ties this pause to its timeout; if timeoutMillis is zero or
                    // negative, no timer starts and parkTimer keeps its previous token.
                    ParkToken(pauseRequestEvent.hashCode().toString())
                        .also {
                            startParkTimer(pauseRequestEvent.timeoutMillis, it)
                        }
                    MachineState.PARK
                }
                ?: MachineState.INACTIVE
        }

        // While scanning, result, distance and failure callbacks, stop, timeout, a new discovery
        // request and pause each go to a handler object that shares this machine's fields.
        MachineState.ACTIVE.register(EventType.BLE_CALLBACK_RESULT, ActiveBleResultHandler(this))
        MachineState.ACTIVE.register(EventType.BLE_DISTANCE_CALLBACK_RESULT, ActiveDistanceHandler(this))
        MachineState.ACTIVE.register(EventType.BLE_CALLBACK_FAILED, ActiveCallbackFailureHandler(this))
        MachineState.ACTIVE.register(EventType.STOP_DISCOVERY_REQUEST, ActiveScanStopHandler(this))
        MachineState.ACTIVE.register(EventType.DISCOVERY_TIMEOUT_REQUEST, ActiveScanTimeoutHandler(this))
        MachineState.ACTIVE.register(EventType.DISCOVERY_REQUEST, ActivePreemptHandler(this))
        MachineState.ACTIVE.register(EventType.PAUSE_REQUEST, ActivePauseHandler(this))

        // A repeated pause while parked re-arms the timer with a new token, so the earlier pause's
        // timeout no longer ends parking.
        MachineState.PARK.register(EventType.PAUSE_REQUEST) { ev ->
            (ev as? PauseRequestEvent)
                ?.let { pauseRequestEvent ->
                    val timeout = pauseRequestEvent.timeoutMillis
                    DiscoveryLog.logVerboseTagged(
                        "BleScanStateMachine",
                        "Scan pause when park, timeoutMillis=$timeout",
                    )
                    ParkToken(pauseRequestEvent.hashCode().toString())
                        .also {
                            startParkTimer(pauseRequestEvent.timeoutMillis, it)
                        }
                    MachineState.PARK
                }
                ?: MachineState.PARK

        }
        // Resume ends parking at once, whatever timers are pending; a later timeout that arrives
        // outside PARK finds no handler and is only logged.
        MachineState.PARK.register(EventType.RESUME_REQUEST) {
            DiscoveryLog.logVerboseTagged("BleScanStateMachine", "Scan resume.")
            MachineState.INACTIVE
        }
        MachineState.PARK.register(EventType.PAUSE_TIMEOUT_REQUEST) { ev ->
            (ev as? PauseTimeoutRequestEvent)
                ?.let {
                    // Example: pause at t=0 with 5000 ms, then pause again at t=1000 with 3000 ms;
                    // parkTimer holds the second token, so the timeout at t=4000 unparks, and the
                    // one at t=5000 reaches INACTIVE, where it is only logged.
                    if (it.token != parkTimer) {
                        // stale timer from an earlier pause, stay parked
                        MachineState.PARK
                    } else {
                        DiscoveryLog.logVerboseTagged("BleScanStateMachine", "Scan park timeout.")
                        MachineState.INACTIVE
                    }
                }
                ?: MachineState.PARK
        }

        // One relay is shared by the scanner and listener callbacks, so results from both become
        // events on this machine.
        val stateMachineEventRelay = StateMachineEventRelay(this)
        scanDispatcher.scanner.onResult(stateMachineEventRelay)
        scanDispatcher.listener.onResult(stateMachineEventRelay)
    }

    // Remembers the token and fires a pause timeout event once the delay has passed.
    internal fun startParkTimer(tmout: Long, token: ParkToken) {
        // Non-positive timeouts start nothing and leave parkTimer untouched.
        if (tmout > 0L) {
            // Set before launching, so the PARK handler compares each timeout against this newest
            // token.
            parkTimer = token
            scope.launch {
                delay(tmout)
                // The timeout goes back through trigger, so it is handled against whatever state
                // is current when the delay ends.
                trigger(PauseTimeoutRequestEvent(token))
            }
        }
    }

    /**
     * Dump current status, scan configuration and buffered ble results.
     * The buffered results are cleared afterwards.
     */
    fun dumpState(): LinkedHashMap<String, String> {
        val entries = linkedMapOf<String, String>()
        // The state is always dumped; mode and filters only when a session with a config exists;
        // results only when any were buffered.
        entries["ble_scan_state"] = state.name

        val activeScanSession = scanContext
        if (activeScanSession != null) {
            activeScanSession.config?.apply {
                entries["ble_scan_mode"] = scanModeName()

                StringBuilder()
                    .apply {
                        // Each recognized filter appends one entry with its index and fields, byte
                        // arrays shown as hex, each followed by a comma and space; filter kinds
                        // not matched add nothing.
                        filters.forEachIndexed { index, filter ->
                            if (filter is ScanFilterType.DeviceNameFilter) {
                                append("{filter($index) serviceUuid=${filter.name}}, ")
                            } else if (filter is ScanFilterType.ServiceUuidFilter) {
                                append("{filter($index) serviceUuid=${filter.uuid}, uuidMask=${filter.mask}}, ")
                            } else if (filter is ScanFilterType.ServiceDataFilter) {
                                append("{filter($index) serviceUuid=${filter.uuid}, serviceData=${filter.data.bytesToHex()}}, ")
                            } else if (filter is ScanFilterType.ServiceDataMaskFilter) {
                                append("{filter($index) serviceUuid=${filter.uuid}, serviceData=${filter.data.bytesToHex()}, serviceDataMask=${filter.mask.bytesToHex()}}, ")
                            } else if (filter is ScanFilterType.ManufacturerFilter) {
                                append("{filter($index) manuId=${CommonUtils.toHexString(filter.manufacturerId)}, manuData=${filter.data.bytesToHex()}}, ")
                            } else if (filter is ScanFilterType.ManufacturerMaskFilter) {
                                append("{filter($index) manuId=${CommonUtils.toHexString(filter.manufacturerId)}, manuData=${filter.data.bytesToHex()}, manuDataMask=${filter.mask.bytesToHex()}}, ")
                            } else if (filter is ScanFilterType.LocalNameFilter) {
                                append("{filter($index) deviceAddress=${AddressFormatter.formatWithType2(filter.name)}, ")
                            } else if (filter is ScanFilterType.ManufacturerDataFilter) {
                                append("{filter($index) deviceAddressWithIrk=${AddressFormatter.formatWithType2(filter.deviceName)}, addressType=${filter.manufacturerId}, irk=${AddressFormatter.formatIrk(filter.manufacturerData)}}, ")
                            } else if (filter is ScanFilterType.AddressFilter) {
                                append("{pluginFilter($index) deviceName=${filter.address}}, ")
                            }
                        }
                    }
                    .run {
                        entries["ble_scan_filters"] = toString()
                    }
            }
        }
        // Copied to a list before clearing, so the dump keeps the results while the buffer starts
        // empty for the next call.
        val results = pendingResults
            .takeUnless { it.isEmpty() }
            ?.map { it.toPair() }
            .orEmpty()
        pendingResults.clear()

        if (results.isNotEmpty()) {
            entries["ble_scan_result"] = results.toTypedArray().contentToString()
        }
        return entries
    }

    /**
     * Returns at once; the event is handled later in scope, where the current state's handler
     * picks the next state, or the state stays unchanged if no handler is registered.
     */
    fun trigger(event: StateMachineEvent) {
        scope.launch {
            var state = this@BleScanStateMachine.state
            val handler = state.handlers[event.type]
            if (handler == null) {
                DiscLog.logWarningWithTag("ScanState", "${state.name} is uninterested in ${event.type}")
            } else {
                state = handler.invoke(event)
            }

            // Compared by name, so a handler returning the same state causes no log and no
            // listener call.
            if (state.name != this@BleScanStateMachine.state.name) {
                DiscoveryLog.logVerboseTagged(
                    "BleScanStateMachine",
                    "changeState ${state.name} from ${this@BleScanStateMachine.state.name}",
                )
                val oldState = this@BleScanStateMachine.state
                this@BleScanStateMachine.state = state
                // The listener runs inside the same coroutine after state is updated, so it
                // observes the new state.
                stateListener?.invoke(oldState, state, scanContext, scanError)
            }
        }
    }
}
