package observer

import android.bluetooth.OplusBluetoothAdapter
import android.bluetooth.OplusBluetoothRssiDetectCallback
import app.common.AppUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import rssi.RssiDetectCallbackAdapter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Watches the switches that allow RSSI detection (detection switch, screen, guest mode, Bluetooth)
 * on the system event bus, and holds the RSSI-detect callback given to the Bluetooth adapter.
 */
class DetectSwitchObserver {
    /** The vendor adapter that runs the filtered RSSI detection. */
    val bluetoothAdapterApi: OplusBluetoothAdapter = OplusBluetoothAdapter.getOplusBluetoothAdapter()

    /** Distance reports go to AppUtils, which drives the detection state. */
    val rssiDetectCallback: OplusBluetoothRssiDetectCallback = RssiDetectCallbackAdapter(AppUtils())

    /** Whether rssiDetectCallback is now registered with the adapter. */
    val isRssiRegistered = AtomicBoolean(false)

    private val eventBusLazy = lazy {
        ServiceContainer.instance.scope.registry.resolveOrNull(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    /** The system event bus the switch topics are subscribed on. */
    fun eventCenter(): EventBusRegistry = eventBusLazy.value
}
