package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.connection4.DeviceConnectionAgent
import app.connection4.DisplayDeviceManager
import app.di3.ComponentRegistry

class DisplayDeviceManagerFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // DeviceConnectionAgent is looked up with as?, so a null or foreign-typed result is routed
        // to SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(DeviceConnectionAgent::class.java) as? DeviceConnectionAgent
        dependency ?: SharedSteps.failMissingComponent(DeviceConnectionAgent::class.java, "can not get the instance: ", "[COMPONENT]")
        return DisplayDeviceManager(dependency)
    }

    companion object {
        val instance = DisplayDeviceManagerFactory()
    }
}
