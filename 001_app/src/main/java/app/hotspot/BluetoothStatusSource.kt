/*
 * Reports the local Bluetooth state as a device-info model, both on demand and as pushed updates.
 * getModel reads the adapter directly, while observe subscribes to four system-event topics on an
 * event-bus registry taken from the service container. Each event becomes a DeviceInfoMessage that
 * carries the local device id, the protocol device id and a btStatus string, and the message is
 * passed to the caller's observer. The registry is resolved on the first observe call, so a
 * missing binding throws DefinitionException there and not at construction.
 */
package app.hotspot

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothBuilder
import com.oplus.peldato.device.info.protocol.DeviceInfoMessage
import devicemanagement.DeviceIdGenerator
import devicemanagement.DeviceInfoUpdate
import devicemanagement.ModelObservable
import app.devicemgr.DeviceRecord as DeviceInfo
import di.definition.DefinitionException
import sysevent.SysEventTopic

// bluetooth
class BluetoothStatusSource : ModelObservable<DeviceInfo> {

    /**
     * The registry is resolved at most once, on first access. If the container has no
     * EventBusRegistry binding, the initializer throws DefinitionException and stores no value, so
     * a later access tries again.
     */
    private val bluetoothService = lazy {
        ServiceContainer.container.definitions.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    override fun getModel(): Any? {
        // A new builder and adapter are built on every call; the model is the adapter's state as
        // the on/off events below report it: 0 on, 1 off.
        val bluetoothBuilder: BluetoothBuilder = lazy(BluetoothAdapterFactoryLoader.lookup).value
        val adapter = bluetoothBuilder.buildBluetoothAdapter()
        return if (adapter.isEnabled()) 0 else 1
    }

    override fun observe(observer: (DeviceInfoUpdate.UpdateRequest<DeviceInfo>) -> Unit) {
        val registry = this.bluetoothService.value
        // Each topic maps to a fixed status string. Every message sets only the two ids and
        // btStatus, so its other fields stay unset.
        registry.register(SysEventTopic.BluetoothOff) { _, _ ->
            observer(
                DeviceInfoMessage(
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                    btStatus = 1.toString(),
                )
            )
        }
        // The turned-on event sends "0", which matches what getModel returns for an enabled
        // adapter.
        registry.register(SysEventTopic.BluetoothOn) { _, _ ->
            observer(
                DeviceInfoMessage(
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                    btStatus = 0.toString(),
                )
            )
        }
        // Transitional states get their own codes, and turning off is reported as "2".
        registry.register(SysEventTopic.BluetoothTurningOff) { _, _ ->
            observer(
                DeviceInfoMessage(
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                    btStatus = 2.toString(),
                )
            )
        }
        registry.register(SysEventTopic.BluetoothTurningOn) { _, _ ->
            observer(
                DeviceInfoMessage(
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                    btStatus = 1.toString(),
                )
            )
        }
    }
}
