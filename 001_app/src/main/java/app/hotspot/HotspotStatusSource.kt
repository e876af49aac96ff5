/*
 * Reports whether the local device's access point is on, as 1 or 0, to the device-model layer,
 * both as a polled snapshot and as pushed updates. getModel derives the value from a wifi manager
 * that it resolves anew on each call. observe registers two handlers on the event bus, and each
 * handler sends a DeviceInfoMessage with the local device ids and a fixed wifiApStatus string.
 */
package app.hotspot

import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.wifi.WifiBridgeResolverH
import app.wifi.WifiBroadcastConstants
import com.oplus.peldato.device.info.protocol.DeviceInfoMessage
import devicemanagement.DeviceIdGenerator
import devicemanagement.DeviceInfoUpdate
import devicemanagement.ModelObservable
import di.definition.DefinitionException
import sysevent.SysEventTopic

class HotspotStatusSource: ModelObservable<DeviceRecord>{
    /**
     * Throws DefinitionException on first use if the container has no EventBusRegistry, so observe
     * fails instead of silently registering nothing.
     */
    private val messageSender: EventBusRegistry by lazy {
        ServiceContainer.scope.registry.find(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    override fun getModel(): Any {
        val wifiManager = WifiBridgeResolverH().resolve().createManager()
        return if (wifiManager?.ipAddress == WifiBroadcastConstants.apStateEnabled) 1 else 0
    }

    override fun observe(report: (DeviceInfoUpdate.UpdateRequest<DeviceRecord>) -> Unit) {
        with(messageSender) {
            register(SysEventTopic.Topic113) { sender, data ->
                val message = DeviceInfoMessage(
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                    wifiApStatus = "1"
                )
                report(message)
            }
            register(SysEventTopic.Topic112) { sender, data ->
                val message = DeviceInfoMessage(
                    deviceId = DeviceIdGenerator.getLocalDeviceId(),
                    protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                    wifiApStatus = "0"
                )
                report(message)
            }
        }
    }
}
