package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.service2.ServiceInstance
import iot.IotResource

/**
 * Provides an instance of [IotResource] wrapping the [ServiceInstance] resolved from the registry.
 */
object IotComponentProvider : (ComponentRegistry) -> IotResource {
    override fun invoke(registry: ComponentRegistry): IotResource {
        val create = registry.container.resolve(ServiceInstance::class.java)
        // Anything that is not a ServiceInstance counts as absent. If SharedSteps.failMissingComponent returns normally,
        // IotResource is constructed with null.
        val serviceInstance = create as? ServiceInstance
        if (serviceInstance == null) {
            SharedSteps.failMissingComponent(ServiceInstance::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return IotResource(serviceInstance)
    }
}
