/*
 * Runs Bluetooth discovery as a state machine over INACTIVE, ACTIVE and PARK. Callers and the
 * system event handlers pass DiscoverEvent objects to trigger. On the machine's coroutine scope,
 * trigger looks up the transition the current state registered for the event's type and applies
 * the state it returns. Each transition holds the machine so it can reach the source, scheduler
 * and listener. Entering ACTIVE subscribes to the discovery-finished and device-found topics,
 * whose handlers call trigger again; entering INACTIVE unsubscribes.
 */
package app.thread

import app.blescan.TimeSource
import app.codec.CommonUtils
import app.common.CommonHelper
import app.device6.DeviceHelper
import app.events.EventBusRegistry
import app.log5.DiscLog
import app.thread.DefaultEnvStore.ACTIVE
import app.thread.DefaultEnvStore.INACTIVE
import app.thread.DefaultEnvStore.PARK
import app.thread.DeviceStatusMessage.FINISH_NOTIFICATION
import app.thread.DeviceStatusMessage.FOUND_NOTIFICATION
import app.thread.DeviceStatusMessage.PAUSE_REQUEST
import app.thread.DeviceStatusMessage.PAUSE_TIMEOUT_REQUEST
import app.thread.DeviceStatusMessage.RESUME_REQUEST
import app.thread.DeviceStatusMessage.START_REQUEST
import app.thread.DeviceStatusMessage.STOP_REQUEST
import bluetooth.discovery.BluetoothDiscovererAdapter
import encoding.DiscoveryLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import sysevent.SysEventTopic
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class BluetoothDiscoverMachine(adapter: BluetoothDiscovererAdapter
) {

    val source: DiscoverySource = adapter
    val scheduler: TimeSource = DeviceHelper()
    /**
     * Transitions run in coroutines on this scope, which combines a dispatcher over a
     * single-thread executor with the context from CommonHelper.createDefaultScope(), so trigger
     * returns without waiting for them.
     */
    val scope: CoroutineScope = CoroutineScope(Executors.newSingleThreadExecutor(DiscoverThreadFactory(0)).asCoroutineDispatcher().plus(CommonHelper.createDefaultScope()))
    /**
     * Resolved on first use through ServiceLocator, which throws DefinitionException if no
     * EventBusRegistry can be resolved.
     */
    val queryService: Lazy<EventBusRegistry> = CommonUtils.lazyInit(ServiceLocator)

    /**
     * True while the two system event handlers are registered; compareAndSet keeps them from being
     * registered or unregistered twice.
     */
    val isQuerying = AtomicBoolean(false)
    @Volatile
    var listener: FoundListener? = null
    var state: DefaultEnvStore = INACTIVE

    /**
     * Transitions are registered per state and keyed by message type; trigger ignores a type that
     * has no entry in the current state.
     */
    init {
        with(INACTIVE) {
            register(START_REQUEST, InactiveStartTransition(this@BluetoothDiscoverMachine))
            register(PAUSE_REQUEST, InactivePauseTransition(this@BluetoothDiscoverMachine))
        }
        with(ACTIVE) {
            register(START_REQUEST, ActiveStartTransition(this@BluetoothDiscoverMachine))
            register(PAUSE_REQUEST, ActivePauseTransition(this@BluetoothDiscoverMachine))
            register(STOP_REQUEST, ActiveStopTransition(this@BluetoothDiscoverMachine))
            register(FINISH_NOTIFICATION, ActiveFinishTransition)
            register(FOUND_NOTIFICATION, ActiveFoundTransition(this@BluetoothDiscoverMachine))
        }
        with(PARK) {
            register(PAUSE_REQUEST, ParkPauseTransition(this@BluetoothDiscoverMachine))
            register(RESUME_REQUEST, ParkResumeTransition)
            register(PAUSE_TIMEOUT_REQUEST, ParkTimeoutTransition(this@BluetoothDiscoverMachine))
            register(START_REQUEST, ParkStartTransition(this@BluetoothDiscoverMachine))
            register(STOP_REQUEST, ParkStopTransition(this@BluetoothDiscoverMachine))
        }
    }

    fun trigger(event: DiscoverEvent) {
        scope.launch {
            var next = state
            val transition = next.transitions[event.type]
            // With no entry for the type, next stays the current state, so the check below sees no
            // change.
            if (transition == null) {
                DiscLog.logWarningWithTag("DiscoverState", "${next.name} is uninterested in ${event.type}")
            } else {
                next = transition(event)
            }
            // States are compared by name, so a transition that returns the current state causes
            // no logging or subscription change. Example: INACTIVE plus a StartRequest whose
            // startDiscovery succeeds returns ACTIVE, so the topics get registered; a later
            // FinishNotification returns INACTIVE and unregisters them.
            if (next.name != state.name) {
                DiscoveryLog.logVerboseTagged("BluetoothDiscoverMachine", "BDM changeState ${next.name} from ${state.name}")
                state = next
                // Only ACTIVE and INACTIVE touch the subscriptions; moving into PARK keeps
                // whatever was registered while ACTIVE.
                if (state == ACTIVE) {
                    DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "startQueryBluetoothDevice, isQuerying=${isQuerying.get()}")
                    if (isQuerying.compareAndSet(false, true)) {
                        queryService.value.register(SysEventTopic.BluetoothDiscoveryFinished, DiscoverFinishedHandler(this@BluetoothDiscoverMachine))
                        queryService.value.register(SysEventTopic.BluetoothDeviceFound, DeviceFoundHandler(this@BluetoothDiscoverMachine))
                    }
                }
                if (state == INACTIVE) {
                    DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "stopQueryBluetoothDevice, isQuerying=${isQuerying.get()}")
                    if (isQuerying.compareAndSet(true, false)) {
                        queryService.value.unregister(SysEventTopic.BluetoothDiscoveryFinished)
                        queryService.value.unregister(SysEventTopic.BluetoothDeviceFound)
                    }
                }
            }
        }
    }
}
