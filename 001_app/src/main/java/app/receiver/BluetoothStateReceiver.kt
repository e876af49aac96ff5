/*
 * Listens for adapter state, OPP transfer, local-name and discovery broadcasts through one filter
 * that is built in init and returned by createIntentFilter. handleIntent switches on the action.
 * For the two state actions it then switches on an integer extra, read through
 * IntentExtras.getIntExtraSafe with a default of -1, and emits one SysEvent for each recognized
 * value.
 */
package app.receiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.IntentFilter
import app.codec.CommonUtils
import app.contract.BluetoothDiscoverResult
import app.statussync.IntentExtras
import app.statussync.RegistryCallback
import bluetooth3.BluetoothAdapterFactoryLoader
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Reports adapter on, turning-on, turning-off and off, OPP transfer start and stop, local-name changes, and
 * discovery's found devices and finish as SysEvents. Payloads are null except for the name and the found device.
 */
class BluetoothStateReceiver(private val callback: RegistryCallback) : EventBroadcastReceiver() {

    /**
     * Each of these nine topics is emitted by some branch of handleIntent below.
     */
    override val eventTypes: Set<SysEventTopic> = CommonUtils.setOf(
        SysEventTopic.BluetoothOn,
        SysEventTopic.BluetoothTurningOff,
        // BluetoothOff's subscribers (dialogs, advertising, SPP server, ...) hear it from this receiver alone.
        SysEventTopic.BluetoothOff,
        SysEventTopic.BluetoothTurningOn,
        SysEventTopic.LocalNameChanged,
        SysEventTopic.OppTransferStarted,
        SysEventTopic.OppTransferStopped,
        // BluetoothDiscoverMachine's found and finish handlers hear discovery from this receiver.
        SysEventTopic.BluetoothDeviceFound,
        SysEventTopic.BluetoothDiscoveryFinished
    )

    private val intentFilter: IntentFilter = IntentFilter()

    /**
     * The filter is built once at construction, and the same instance is returned on every
     * createIntentFilter call.
     */
    init {
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(ACTION_TRANSFER_STATE)
        intentFilter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND)
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
    }

    override fun createIntentFilter(): IntentFilter {
        return intentFilter
    }

    override fun handleIntent(intent: Intent) {
        when(intent.action){
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // A missing or unreadable state reads as -1 and matches nothing. Only STATE_ON,
                // STATE_TURNING_ON, STATE_TURNING_OFF and STATE_OFF produce events.
                when(
                    IntentExtras.getIntExtraSafe(
                        intent,
                        BluetoothAdapter.EXTRA_STATE,
                        -1
                    )
                ){
                    BluetoothAdapter.STATE_ON -> {
                        callback(SysEvent(SysEventTopic.BluetoothOn, null))
                    }
                    BluetoothAdapter.STATE_TURNING_ON -> callback(SysEvent(SysEventTopic.BluetoothTurningOn, null))
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        callback(SysEvent(SysEventTopic.BluetoothTurningOff, null))
                    }
                    BluetoothAdapter.STATE_OFF -> callback(SysEvent(SysEventTopic.BluetoothOff, null))
                }
            }
            ACTION_TRANSFER_STATE -> {
                // A missing or unreadable transfer state reads as -1. Values 1 and 3 emit
                // OppTransferStarted, values 2 and 4 emit OppTransferStopped, and any other value
                // emits nothing.
                when(
                    IntentExtras.getIntExtraSafe(
                        intent,
                        EXTRA_TRANSFER_STATE,
                        -1
                    )
                ){
                    1, 3 -> {
                        callback(
                            SysEvent(
                                SysEventTopic.OppTransferStarted,
                                null
                            ))
                    }
                    2, 4 -> {
                        callback(
                            SysEvent(
                                SysEventTopic.OppTransferStopped,
                                null
                            ))
                    }
                }
            }
            BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED -> {
                //蓝牙名称改变
                val devicesName: String? = try {
                    intent.getStringExtra(BluetoothAdapter.EXTRA_LOCAL_NAME)
                } catch (_: Exception) {
                    null
                }
                // When the broadcast carries no name, the code falls back to the getName result of
                // the adapter built through BluetoothAdapterFactoryLoader.
                val name = devicesName?:CommonUtils.lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter().getName()
                callback(
                    SysEvent(
                        SysEventTopic.LocalNameChanged,
                        name)
                )
            }
            // A found broadcast without its device sends nothing.
            BluetoothDevice.ACTION_FOUND -> intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)?.let {
                // A null device name becomes an empty string. The result also carries the address
                // and whether bondState equals BOND_BONDED, so a bonded device gives true and an
                // unbonded one gives false.
                callback(SysEvent(SysEventTopic.BluetoothDeviceFound,
                    BluetoothDiscoverResult(it.name.orEmpty(), it.address, it.bondState == BluetoothDevice.BOND_BONDED)))
            }
            // Discovery finished carries no payload and reads no extras.
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> callback(SysEvent(SysEventTopic.BluetoothDiscoveryFinished, null))
        }
    }

    companion object {
        /**
         * These are private OPP action and extra strings, not framework constants: the action is
         * registered in init, and the extra holds the integer state matched above.
         */
        private const val ACTION_TRANSFER_STATE = "com.android.bluetooth.opp.action.TRANSFER_STATE"
        private const val EXTRA_TRANSFER_STATE = "com.android.bluetooth.opp.extra.STATE"
    }
}
