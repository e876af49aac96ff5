/*
 * Reports the local device's wifi status as 1 or 0, both as a polled value from getModel and as
 * pushed updates from observe. Each event handler builds a DeviceInfoMessage with the local device
 * and protocol ids and a fixed wifiStatus string. The event bus is resolved lazily the first time
 * observe uses it.
 */
package app.hotspot

import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.resolver.AccountServiceResolver
import app.wifi.WifiBridgeResolverH
import app.wifi.WifiExtension
import com.oplus.peldato.device.info.protocol.DeviceInfoMessage
import devicemanagement.DeviceIdGenerator
import devicemanagement.DeviceInfoUpdate
import devicemanagement.ModelObservable
import di.definition.DefinitionException
import sysevent.SysEventTopic

class TetherStatusSource: ModelObservable<DeviceRecord>{
    private val messageSender: EventBusRegistry by lazy {
        ServiceContainer.scope.registry.find(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    override fun getModel(): Any {
        val wifiManager = WifiBridgeResolverH().resolve().createManager()
        // A missing manager gives 0 and a connected one gives 1; a disconnected manager gives 1
        // only if the pad lookup returns true and wifi is enabled.
        return if (wifiManager == null) 0 else if (!wifiManager.isConnected) {
            // A failed feature lookup counts as "not a pad device"
            val devFeaturePad = AccountServiceResolver().getPadDeviceFeature().getOrNull()
            if (devFeaturePad != null && devFeaturePad && WifiExtension.isWifiEnabled()) 1 else 0
        }else 1
    }

    override fun observe(report: (DeviceInfoUpdate.UpdateRequest<DeviceRecord>) -> Unit) {
        with(messageSender) {
            // Topic116 sends "1" and Topic115 sends "0"; sender and data are ignored, so each
            // update reflects only which topic fired.
            register(SysEventTopic.Topic116) { sender, data ->
                val message = DeviceInfoMessage(
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                    wifiStatus = "1"
                )
                report(message)
            }
            register(SysEventTopic.Topic115) { sender, data ->
                val message = DeviceInfoMessage(
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                    wifiStatus = "0"
                )
                report(message)
            }
        }
    }
}
