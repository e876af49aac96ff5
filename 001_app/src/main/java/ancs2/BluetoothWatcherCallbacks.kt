/*
 * Turns four ANCS actions into function-typed callbacks and subscribes the Bluetooth event
 * handlers to the event bus. The stateful handlers receive this object and call back through its
 * callback properties. The four logger objects hold no state. The bus is only looked up when
 * start() first touches it.
 */
package ancs2

import ancs.AncsClientStateCallback
import ancs.BluetoothBondNoneHandler
import ancs.BluetoothOffAction
import ancs.LogBoundDevicesAction
import ancs.StateResult
import bluetooth3.BluetoothDevice2
import app.events.EventBusRegistry
import sysevent.SysEventTopic

class BluetoothWatcherCallbacks(
    clientStateCallback: AncsClientStateCallback,
    logBoundDevicesAction: LogBoundDevicesAction,
    bluetoothOffAction: BluetoothOffAction,
    bondNoneHandler: BluetoothBondNoneHandler,
) {
    /**
     * Each action object is itself a function value, so it is stored unchanged under the callback
     * name that the handlers call.
     */
    val onConnected: (BluetoothDevice2, StateResult) -> Unit = clientStateCallback
    val onBluetoothOn: () -> Unit = logBoundDevicesAction
    val onBluetoothOff: () -> Unit = bluetoothOffAction
    val onBondStateChanged: (BluetoothDevice2) -> Unit = bondNoneHandler

    /**
     * Resolved once, on first access, through LeServiceResolver. A missing registration makes
     * start() throw DefinitionException.
     */
    val leService: EventBusRegistry by lazy(LeServiceResolver)

    /** Subscribes the ANCS Bluetooth handlers to the system events they watch. */
    fun start() {
        leService.register(SysEventTopic.BluetoothOn, BluetoothOnHandler(this))
        leService.register(SysEventTopic.BluetoothOff, BluetoothOffHandler(this))
        leService.register(SysEventTopic.BondStateChanged, BluetoothBondStateHandler(this))
        leService.register(SysEventTopic.HfpConnected, HfpConnectedHandler(this))
        leService.register(SysEventTopic.AclConnected, AclConnectedLogger)
        leService.register(SysEventTopic.AclDisconnected, AclDisconnectedLogger)
        leService.register(SysEventTopic.BluetoothConnected, BluetoothConnectedLogger)
        leService.register(SysEventTopic.BluetoothDisconnected, BluetoothDisconnectedLogger)
    }
}
