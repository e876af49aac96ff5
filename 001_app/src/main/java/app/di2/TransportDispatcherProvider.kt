/*
 * Builds a TransportRequestDispatcher, imported under the alias NullableTransportDispatcher, over
 * the ServiceRequestDispatcher found in the container. An absent or wrongly typed entry is first
 * reported to SharedSteps.failMissingComponent with the class and component tag.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import datatrans.transport.TransportRequestDispatcher as NullableTransportDispatcher
import app.di3.ComponentRegistry
import app.dispatch.ServiceRequestDispatcher

object TransportDispatcherProvider : (ComponentRegistry) -> NullableTransportDispatcher {
    override fun invoke(componentRegistry: ComponentRegistry): NullableTransportDispatcher {
        val serviceRequestDispatcher = componentRegistry.container.resolve(ServiceRequestDispatcher::class.java) as? ServiceRequestDispatcher
        if (serviceRequestDispatcher == null) {
            SharedSteps.failMissingComponent(ServiceRequestDispatcher::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return NullableTransportDispatcher(serviceRequestDispatcher)
    }
}
