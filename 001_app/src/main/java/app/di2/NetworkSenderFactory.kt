package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.device.DeviceInfoProvider
import app.di3.ComponentRegistry
import nfc5.RemoteResultWrapper

class NetworkSenderFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // A DeviceInfoProvider of the wrong type counts as missing here, because as? yields null
        // and leads to SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(DeviceInfoProvider::class.java) as? DeviceInfoProvider
        dependency ?: SharedSteps.failMissingComponent(DeviceInfoProvider::class.java, "can not get the instance: ", "[COMPONENT]")
        return RemoteResultWrapper(dependency)
    }

    companion object {
        val instance = NetworkSenderFactory()
    }
}
