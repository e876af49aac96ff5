/*
 * Publishes the Wi-Fi on/off state as the wifiStatus of a device-info model. getModel asks
 * WifiExtension directly and returns 1 when Wi-Fi is enabled, otherwise 0. observe registers on
 * the WifiOn and WifiOff topics of a lazily resolved EventBusRegistry and sends "1" or "0", the
 * same numbers as strings, together with the local ids.
 */
package app.hotspot

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.wifi.WifiExtension
import com.oplus.peldato.device.info.protocol.DeviceInfoMessage
import devicemanagement.DeviceIdGenerator
import devicemanagement.DeviceInfoUpdate
import devicemanagement.ModelObservable
import app.devicemgr.DeviceRecord as DeviceInfo
import di.definition.DefinitionException
import sysevent.SysEventTopic

class FlagStatusSource : ModelObservable<DeviceInfo> {

    /**
     * This is resolved on the first observe call, and an unbound registry throws
     * DefinitionException there.
     */
    private val bluetoothService = lazy {
        ServiceContainer.container.definitions.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    override fun getModel(): Any? {
        return if (WifiExtension.isWifiEnabled()) 1 else 0
    }

    override fun observe(observer: (DeviceInfoUpdate.UpdateRequest<DeviceInfo>) -> Unit) {
        val registry = this.bluetoothService.value
        registry.register(SysEventTopic.WifiOn) { _, _ ->
            observer(
                DeviceInfoMessage(
                    wifiStatus = "1",
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                )
            )
        }
        registry.register(SysEventTopic.WifiOff) { _, _ ->
            observer(
                DeviceInfoMessage(
                    wifiStatus = "0",
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                )
            )
        }
    }
}
