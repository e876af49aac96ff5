package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.device.DeviceInfoProvider
import app.di3.ComponentRegistry
import nfc5.RemoteResultWrapper

class NetworkSenderFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // A DeviceInfoProvider of the wrong type counts as missing here, because as? yields null
        // and leads to a_2.f.
        val dependency = registry.container.resolve(DeviceInfoProvider::class.java) as? DeviceInfoProvider
        dependency ?: a_2.f(DeviceInfoProvider::class.java, "can not get the instance: ", "[COMPONENT]")
        return RemoteResultWrapper(dependency)
    }

    companion object {
        val instance = NetworkSenderFactory()
    }
}
