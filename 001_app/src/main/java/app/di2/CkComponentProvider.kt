package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.datatrans.stream.DelegatingStreamService
import app.datatrans.stream.StreamService
import app.di3.ComponentRegistry

/**
 * Provider object responsible for resolving an instance of DelegatingStreamService.
 *
 * This provider attempts to resolve a `StreamService` instance from the registry.
 * If the resolved service is not a `StreamService`, the value is null.
 * If the resolved `StreamService` is null, the failure to obtain the target instance
 * is reported. The resolved `StreamService` is then wrapped in a
 * `DelegatingStreamService` for provisioning.
 */
object CkComponentProvider : (ComponentRegistry) -> DelegatingStreamService {
    override fun invoke(registry: ComponentRegistry): DelegatingStreamService {
        val create = registry.container.resolve(StreamService::class.java)
        // The cast maps a value of another type to null instead of throwing. If SharedSteps.failMissingComponent returns,
        // DelegatingStreamService is built around a null delegate.
        val streamService = create as? StreamService
        if (streamService == null) {
            SharedSteps.failMissingComponent(StreamService::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return DelegatingStreamService(streamService)
    }
}
