/*
 * Supplies the local device name as a device-info model. getModel reads the name from
 * Settings.Global, while observe forwards name changes from the DeviceNameChanged system event.
 * Both the Context and the EventBusRegistry come lazily from the service container and throw
 * DefinitionException if they are unbound.
 */
package app.hotspot

import android.content.Context
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.peldato.device.info.protocol.DeviceInfoMessage
import devicemanagement.DeviceIdGenerator
import devicemanagement.DeviceInfoUpdate
import devicemanagement.ModelObservable
import devicemanager.DeviceManagerLog
import app.devicemgr.DeviceRecord as DeviceInfo
import di.definition.DefinitionException
import sysevent.SysEventTopic

class DeviceNameSource: ModelObservable<DeviceInfo> {

    private val bluetoothService = lazy {
        ServiceContainer.container.definitions.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    private val context = lazy {
        ServiceContainer.container.definitions.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /**
     * The "revise_device_name" key is read first. Only when it is absent is the older
     * "device_name" key tried.
     */
    override fun getModel(): Any? {
        val newDeviceName = android.provider.Settings.Global.getString(context.value.contentResolver, "revise_device_name")
        if (newDeviceName != null) {
            return newDeviceName
        }

        DeviceManagerLog.warn(TAG, "get new device name failed, may not ColorOS 14.1 +")
        // A null from the second key is logged as an error and mapped to "", so getModel never
        // returns null.
        return android.provider.Settings.Global.getString(context.value.contentResolver, "device_name") ?: run{
            DeviceManagerLog.error(TAG, "get new device name failed, use empty instead")
            ""
        }
    }

    override fun observe(observer: (DeviceInfoUpdate.UpdateRequest<DeviceInfo>) -> Unit) {
        val registry = this.bluetoothService.value
        // The event's payload becomes deviceName. A payload that is not a String gives a null name
        // through the safe cast and does not throw.
        registry.register(SysEventTopic.DeviceNameChanged) { _, sysEvent ->
            observer(
                DeviceInfoMessage(
                    deviceName = sysEvent.data as? String,
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                )
            )
        }
    }

    companion object{
        private const val TAG = "DeviceNameSource"
    }
}
